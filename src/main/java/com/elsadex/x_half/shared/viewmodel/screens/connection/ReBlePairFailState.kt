/*
 * State for a failed BLE re-pair screen: by default it is loading with a connect error, and the
 * device name and serial number must be given.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class ReBlePairFailState(
    val isLoading : Boolean = true,
    val connectResult : BleConnectResult = BleConnectResult.BLE_CONNECT_ERROR,
    val name: String = "",
    val deviceName: String,
    val serialNumber: String,
) : ScreenState
