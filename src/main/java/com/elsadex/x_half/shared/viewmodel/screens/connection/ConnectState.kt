/*
 * Connection screen state whose defaults are loading, not first, and WLAN_CONNECTED.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class ConnectState(
    val isLoading : Boolean = true,
    val isFirst: Boolean = false,
    val wlanConnectResult: WlanConnectResult = WlanConnectResult.WLAN_CONNECTED
) : ScreenState
