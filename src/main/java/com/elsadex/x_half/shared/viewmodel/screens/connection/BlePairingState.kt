/*
 * Holds the pairing screen state. isLoading and name are private, so outside code reads only the
 * result, the re-screen flag and the device fields.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BlePairingState(
    private val isLoading: Boolean = true,
    val connectResult : BleConnectResult = BleConnectResult.BLE_READY,
    private val name: String = "",
    val showReScreen: Boolean = false,
    val deviceName: String = "",
    val serialNumber: String = "",
): ScreenState
