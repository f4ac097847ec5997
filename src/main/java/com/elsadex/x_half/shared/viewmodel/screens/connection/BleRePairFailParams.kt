/*
 * Serializable screen parameters carrying a device name and serial number, both required, with no
 * defaults.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class BleRePairFailParams(
    val deviceName: String,
    val serialNumber: String
    ): ScreenParams
