package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

/**
 * RePairライン用の画面パラメータ
 * Params for Re-pair Line
 */
@Serializable
data class BleRePairParams(
    val deviceName: String,
    val serialNumber: String
) : ScreenParams
