/*
 * Screen state holding the same three error strings plus a loading flag, which defaults to false.
 */
package com.elsadex.x_half.shared.viewmodel.screens.systemError

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class SystemErrorState(
    val isLoading: Boolean = false,
    val errorScreenId: String = "",
    val systemError: String = "",
    val systemErrorDetail: String = "",
): ScreenState
