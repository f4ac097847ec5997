/*
 * Serializable screen parameters carrying the check type that the update callback copies into the
 * state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class WlanPermissionsCheckParams(
    val wlanPermissionsCheckType: WlanPermissionsCheckType,
) : ScreenParams
