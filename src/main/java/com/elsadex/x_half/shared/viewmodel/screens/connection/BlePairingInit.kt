/*
 * Builds the screen settings for the BLE pairing and security re-pairing screens. Each one
 * supplies a name, a factory for a loading initial state and a reset lambda. The reset lambda
 * walks currentVerticalNavigationLevelsMap from the highest level down and looks up each level's
 * uri in screenStatesMap. It rewrites only the first state of the matching type.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initBlePairing(): ScreenInitSettings {
    return ScreenInitSettings(
        "BlePairing",
        { BlePairingState(isLoading = true, connectResult = BleConnectResult.BLE_READY, showReScreen = false) },
        {
            FFLog.d("updateScreen", "updateScreen: ${BlePairingState::class.simpleName}")
            // Only the topmost navigation level holding this state is updated
            val screenLevelKeys = currentVerticalNavigationLevelsMap.keys.sortedDescending()
            // Example: level 2 holds another screen's state and level 1 holds a BlePairingState.
            // The cast skips level 2, level 1 is rewritten, and level 0 is never examined.
            for (screenLevel in screenLevelKeys) {
                val state = screenStatesMap[currentVerticalNavigationLevelsMap[screenLevel]?.uri]?.value as? BlePairingState
                if (state == null) {
                    continue
                }
                // These non-null assertions rely on the lookups above having just returned a state
                // for this level.
                val screenIdentifier = currentVerticalNavigationLevelsMap[screenLevel]!!
                // Only connectResult and showReScreen are reset, and all other fields keep their
                // current values.
                screenStatesMap[screenIdentifier.uri]!!.value =
                    state.copy(connectResult = BleConnectResult.BLE_READY, showReScreen = false)
                FFLog.d("updateScreen", "state updated @ /${screenIdentifier.uri}")
                break
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}

fun StateManager.initBleSecurityPairing(params: BleRePairParams): ScreenInitSettings {
    return ScreenInitSettings(
        "BluetoothSecurityPairing",
        { BleRePairingState(isLoading = true, deviceName = params.deviceName, serialNumber = params.serialNumber) },
        {
            FFLog.d("updateScreen", "updateScreen: ${BleRePairingState::class.simpleName}")
            // Only the topmost navigation level holding this state is updated
            val screenLevelKeys = currentVerticalNavigationLevelsMap.keys.sortedDescending()
            for (screenLevel in screenLevelKeys) {
                val state = screenStatesMap[currentVerticalNavigationLevelsMap[screenLevel]?.uri]?.value as? BleRePairingState
                if (state == null) {
                    continue
                }
                val screenIdentifier = currentVerticalNavigationLevelsMap[screenLevel]!!
                // Unlike the plain pairing reset, deviceName and serialNumber are refreshed from
                // the params captured when these settings were built.
                screenStatesMap[screenIdentifier.uri]!!.value = state.copy(
                    connectResult = BleConnectResult.BLE_READY,
                    deviceName = params.deviceName,
                    serialNumber = params.serialNumber
                )
                FFLog.d("updateScreen", "state updated @ /${screenIdentifier.uri}")
                break
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
