/*
 * Sets up the WLAN permissions check screen. Its initial state is a loading state. Its update
 * callback writes the requested check type into the state of the deepest navigation level that
 * holds a WlanPermissionsCheckState. The settings are flagged CALL_BEFORE_SHOWING_SCREEN.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initWlanPermissionsCheck(
    wlanPermissionsCheckParams: WlanPermissionsCheckParams,
): ScreenInitSettings {
    val stateManager = this

    return ScreenInitSettings(
        "WlanPermissionsCheck",
        { screenId ->
            WlanPermissionsCheckState(isLoading = true)
        },
        {
            FFLog.d(
                "updateScreen",
                "updateScreen: ${WlanPermissionsCheckState::class.simpleName}"
            )
            // Update the deepest navigation level that shows a WLAN permissions check screen
            for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                // A level with no identifier or no stored state gives null, which fails the type
                // check and is skipped.
                val screenState = stateManager.screenStatesMap[
                    (stateManager.currentVerticalNavigationLevelsMap[i] as ScreenIdentifier?)?.uri
                ]?.value
                if (screenState is WlanPermissionsCheckState) {
                    val currentScreenIdentifier =
                        stateManager.currentVerticalNavigationLevelsMap[i]!! as ScreenIdentifier
                    // copy keeps isLoading as it is and replaces only the check type.
                    stateManager.screenStatesMap[currentScreenIdentifier.uri]!!.value =
                        screenState.copy(wlanPermissionsCheckType = wlanPermissionsCheckParams.wlanPermissionsCheckType)
                    FFLog.d("updateScreen", "state updated @ /${currentScreenIdentifier.uri}")
                    // Stops after the first match, so with matching screens at levels 0 and 2 only
                    // level 2 changes.
                    break
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
