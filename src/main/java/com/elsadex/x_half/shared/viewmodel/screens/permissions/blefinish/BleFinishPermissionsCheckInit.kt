/*
 * Builds the init settings for the BleFinishPermissionsCheck screen. The screen starts in a
 * loading state. Its callback runs before the screen is shown, copies the check type from params
 * into the screen's stored state and clears loading.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initBleFinishPermissionsCheck(
    params: BleFinishPermissionsCheckParams
): ScreenInitSettings = ScreenInitSettings(
    "BleFinishPermissionsCheck",
    { BleFinishPermissionsCheckState(isLoading = true) },
    { _ ->
        FFLog.d("updateScreen", "updateScreen: ${BleFinishPermissionsCheckState::class.simpleName}")
        // Scans levels from the highest key down, skipping levels whose state is missing or of
        // another type.
        for(level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            val state = (screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? BleFinishPermissionsCheckState) ?: continue
            val identifier = currentVerticalNavigationLevelsMap[level]!!
            (screenStatesMap[identifier.uri]!! as MutableStateFlow<ScreenState>).value = state.copy(
                isLoading = false,
                bleFinishPermissionsCheckType = params.bleFinishPermissionsCheckType
            )
            FFLog.d("updateScreen", "state updated @ /${identifier.uri}")
            // Stops after the first match, so only the highest such level is updated.
            break
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
