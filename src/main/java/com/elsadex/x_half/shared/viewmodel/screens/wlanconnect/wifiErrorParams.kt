/*
 * Serializable params for the failure screen. If reason is absent from the input, it decodes as an
 * empty string.
 */
package com.elsadex.x_half.shared.viewmodel.screens.wlanconnect

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class wifiErrorParams(
    val reason: String = ""
) : ScreenParams
