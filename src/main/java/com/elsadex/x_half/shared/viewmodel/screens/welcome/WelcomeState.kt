/*
 * Screen state holding only a loading flag, which startup sets true.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcome

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class WelcomeState(
    val isLoading: Boolean
) : ScreenState
