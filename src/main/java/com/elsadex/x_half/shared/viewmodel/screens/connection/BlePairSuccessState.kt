package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * Ble pair success state
 */
data class BlePairSuccessState(
    val isLoading: Boolean
): ScreenState
