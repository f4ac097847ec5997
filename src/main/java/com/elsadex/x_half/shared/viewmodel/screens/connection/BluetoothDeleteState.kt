/*
 * Screen state holding the same three device fields as BluetoothDeleteParams, without
 * serialization.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BluetoothDeleteState(
    val deviceName: String,
    val serialNumber: String,
    val cameraVersion: String
) : ScreenState
