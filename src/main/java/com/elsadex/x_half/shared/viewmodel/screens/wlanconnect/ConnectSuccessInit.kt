/*
 * Builds the init settings for the connect-success screen in the same shape as the failure one,
 * but takes no parameters.
 */
package com.elsadex.x_half.shared.viewmodel.screens.wlanconnect

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initConnectSuccessInfo(): ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            // Only isLoading is given, so wlanConnectResult keeps its WLAN_CONNECTED default.
            ConnectSuccessState(
                isLoading = false,
            )
        },
        { /* nothing to do */ },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
