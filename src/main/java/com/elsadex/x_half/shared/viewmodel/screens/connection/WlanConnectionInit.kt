/*
 * Builds the init settings for the WLAN connection screen: a name, a factory for a fresh
 * WlanConnectState, and an action run before the screen is shown. The action walks the
 * StateManager's navigation levels from highest to lowest and resets the matching state to
 * WLAN_START_CONNECT, with the permission check type taken from params.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

internal fun StateManager.initWlanConnection(params: WlanConnectionParams): ScreenInitSettings =
    ScreenInitSettings(
        "WlanConnection",
        { WlanConnectState() },
        {
            val stateClassType = WlanConnectState::class
            FFLog.d("updateScreen", "updateScreen: ${stateClassType.simpleName}")
            // only the topmost level holding a WlanConnectState is updated
            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                // A missing screen, a missing state or a state of another type skips to the next
                // lower level; if no level matches, nothing changes.
                val screenState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value
                        as? WlanConnectState ?: continue
                val screen = currentVerticalNavigationLevelsMap[level]!!
                screenStatesMap[screen.uri]!!.value = screenState.copy(
                    wlanConnectResult = WlanConnectResult.WLAN_START_CONNECT ,
                    wlanPermissionsCheckType = params.wlanPermissionsCheckType
                )
                FFLog.d("updateScreen", "state updated @ /${screen.uri}")
                break
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
