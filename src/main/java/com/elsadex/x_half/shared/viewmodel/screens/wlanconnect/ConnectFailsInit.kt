/*
 * Builds the init settings for the connect-failure screen, passing an empty string, a state
 * builder, an empty second lambda and CALL_BEFORE_SHOWING_SCREEN.
 */
package com.elsadex.x_half.shared.viewmodel.screens.wlanconnect

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initConnectFailInfo(wifiErrorParams: wifiErrorParams): ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            // The lambda captures the params object, so it copies reason each time it runs.
            ConnectFailState(
                isLoading = false,
                reason = wifiErrorParams.reason
            )
        },
        { /* nothing to do */ },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
