/*
 * Holds the re-pair screen's state; it starts loading, with a BLE_READY result and empty text
 * fields.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BleRePairingState(
    val isLoading: Boolean = true,
    val connectResult: BleConnectResult = BleConnectResult.BLE_READY,
    val name: String = "",
    val showReScreen: Boolean = false,
    val deviceName: String = "",
    val serialNumber: String = ""
) : ScreenState
