/*
 * Welcome screen state with a single loading flag, which initWelcome sets true.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcomepage

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class WelcomeState(
    val isLoading: Boolean
) : ScreenState
