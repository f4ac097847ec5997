/*
 * Builds the init settings for the screen keyed "welcome". It starts from a default ConnectState
 * and sets isFirst to true before the screen is shown.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initConnection(params: ConnectionParams) = ScreenInitSettings(
    "welcome",
    { ConnectState() },
    {
        params.ConnectlistType
        // copy keeps isLoading and wlanConnectResult from the current state.
        updateScreen<ConnectState> { oldState ->
            oldState.copy(
                isFirst = true
            )
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
