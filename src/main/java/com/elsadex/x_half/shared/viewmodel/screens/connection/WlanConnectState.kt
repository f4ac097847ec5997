/*
 * Screen state for WLAN connection: it starts loading with WLAN_START_CONNECT and a CONNECT
 * permission check, and initWlanConnection later overwrites the check type from its params.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType

data class WlanConnectState(
    val isLoading: Boolean = true,
    val wlanConnectResult: WlanConnectResult = WlanConnectResult.WLAN_START_CONNECT,
    val wlanPermissionsCheckType: WlanPermissionsCheckType = WlanPermissionsCheckType.CONNECT
) : ScreenState
