/*
 * Holds the WLAN permissions check type as serializable screen parameters.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization requires WlanPermissionsCheckType to be serializable too for this class to
 * compile.
 */
@Serializable
data class WlanConnectionParams(
    val wlanPermissionsCheckType: WlanPermissionsCheckType
) : ScreenParams
