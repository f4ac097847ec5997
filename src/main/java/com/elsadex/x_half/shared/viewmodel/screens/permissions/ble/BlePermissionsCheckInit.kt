/*
 * Builds the init settings for the screen named BlePermissionsCheck from the check type in the
 * given params. The first lambda creates a new state that starts loading and carries that type.
 * The second lambda runs before the screen is shown. It walks navigation levels from highest to
 * lowest and gives the first existing BlePermissionsCheckState the new type.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.ble

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initBlePermissionsCheck(
    params: BlePermissionsCheckParams,
) = ScreenInitSettings(
    "BlePermissionsCheck",
    { stateParams ->
        BlePermissionsCheckState(
            isLoading = true,
            blePermissionsCheckType = params.blePermissionsCheckType,
        )
    },
    {
        val stateManager = this@initBlePermissionsCheck
        FFLog.d("updateScreen", "updateScreen: ${BlePermissionsCheckState::class.simpleName}")
        // Update the top-most screen on the navigation stack that holds a BlePermissionsCheckState
        for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            // The continue skips levels whose uri has no state or whose state is another screen's
            // type.
            val currentState: BlePermissionsCheckState =
                (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[i]?.uri]
                    ?.value as? BlePermissionsCheckState)
                    ?: continue
            // Reads the same level entry again so its uri can be used for the write.
            val id = stateManager.currentVerticalNavigationLevelsMap[i]!!
            (stateManager.screenStatesMap[id.uri] as MutableStateFlow<ScreenState>).value =
                currentState.copy(
                    blePermissionsCheckType = params.blePermissionsCheckType,
                )
            FFLog.d("updateScreen", "state updated @ /${id.uri}")
            // This stops after the first match, so lower levels keep their old type; with no match
            // nothing is updated.
            break
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
)
