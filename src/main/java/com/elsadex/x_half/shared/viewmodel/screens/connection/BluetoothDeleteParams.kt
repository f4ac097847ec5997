/*
 * Carries a device's name, serial number and camera version as screen parameters that
 * kotlinx.serialization can encode.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class BluetoothDeleteParams(
    val deviceName: String,
    val serialNumber: String,
    val cameraVersion: String
) : ScreenParams
