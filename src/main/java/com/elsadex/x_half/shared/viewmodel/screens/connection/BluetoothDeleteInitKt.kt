/*
 * Builds init settings for two Bluetooth screens. Each pairs a screen name with a factory that
 * creates the first state. Each also has an update step, and both run before the screen is shown.
 * For the delete screen, the update step walks the open navigation levels from deepest to
 * shallowest. It then overwrites the nearest BluetoothDeleteState with the values passed in.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initBluetoothDelete(params: BluetoothDeleteParams): ScreenInitSettings =
    ScreenInitSettings(
        "BluetoothDelete",
        { id -> BluetoothDeleteState(params.deviceName, params.serialNumber, params.cameraVersion) },
        {
            val stateManager = this@initBluetoothDelete
            FFLog.d("updateScreen", "updateScreen: " + BluetoothDeleteState::class.simpleName)

            // Search backwards until we find a matching state
            for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                // A level with no entry or no stored state gives null here, so the cast fails and
                // that level is skipped.
                val nav = stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[i.toInt()]?.uri]
                val backwardsState = nav?.value as? BluetoothDeleteState
                    ?: continue // if this one doesn't match search backwards in list

                val screenTo = stateManager.currentVerticalNavigationLevelsMap[i.toInt()]!!

                // The copy replaces the first three constructor values, the same order the factory
                // uses, and keeps any other fields.
                stateManager.screenStatesMap[screenTo.uri]!!.value =
                    backwardsState.copy(params.deviceName, params.serialNumber, params.cameraVersion)

                FFLog.d("updateScreen", "state updated @ /" + screenTo.uri)
                // Only the deepest matching level is updated, and if no level matches, no state
                // changes.
                break // exit loop once we've found (and updated) a state
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )

fun StateManager.initBluetoothInit(): ScreenInitSettings =
    ScreenInitSettings(
        "BluetoothDelete",
        { id -> BluetoothInitState(listOf()) },
        {
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
