/*
 * Immutable screen state whose defaults give a non-loading CONNECT check, while initialization
 * creates it loading.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class WlanPermissionsCheckState(
    val isLoading: Boolean = false,
    val wlanPermissionsCheckType: WlanPermissionsCheckType = WlanPermissionsCheckType.CONNECT,
) : ScreenState
