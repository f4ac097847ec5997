/*
 * Screen state for a failed WLAN connection that exposes only the failure reason.
 */
package com.elsadex.x_half.shared.viewmodel.screens.wlanconnect

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class ConnectFailState(private val isLoading: Boolean, val reason: String): ScreenState
