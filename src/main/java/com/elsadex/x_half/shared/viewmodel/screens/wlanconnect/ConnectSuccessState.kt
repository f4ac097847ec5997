/*
 * Screen state for a successful WLAN connection. Both fields have defaults, so
 * ConnectSuccessState() is not loading and holds WLAN_CONNECTED.
 */
package com.elsadex.x_half.shared.viewmodel.screens.wlanconnect

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult

data class ConnectSuccessState(
    private val isLoading: Boolean = false,
    val wlanConnectResult: WlanConnectResult = WlanConnectResult.WLAN_CONNECTED
): ScreenState
