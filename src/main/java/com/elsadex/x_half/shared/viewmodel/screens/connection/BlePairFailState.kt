package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * Ble pair fail state
 */
data class BlePairFailState(
    val isLoading: Boolean = true,
    val connectResult: BleConnectResult = BleConnectResult.BLE_CONNECT_ERROR,
    val name: String = "",
    val isConnectingError: Boolean = false
): ScreenState
