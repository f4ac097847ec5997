/*
 * Handles two location-screen actions. Changing the position interval updates the deepest
 * LocationIntervalState and then stores and forwards the value. Showing an error dialog copies the
 * app state with a new dialog type.
 */
package com.elsadex.x_half.shared.viewmodel.screens.location

import com.elsadex.x_half.shared.datalayer.functions.setPositionInterval
import com.elsadex.x_half.shared.model.ErrorDialogType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.ScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

fun Events.setPositionInterval(positionInterval: Int) {
    screenCoroutine {
        FFLog.d("updateScreen", "updateScreen: ${LocationIntervalState::class.simpleName}")
        // Update only the deepest navigation level currently showing a LocationIntervalState
        for (level in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            val screenState = (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[level]?.uri] as? MutableStateFlow<ScreenState>)?.value as? LocationIntervalState ?: continue
            val identifier = stateManager.currentVerticalNavigationLevelsMap[level]!!
            val screenStateFlow = stateManager.screenStatesMap[identifier.uri] as MutableStateFlow<ScreenState>
            screenStateFlow.value = screenState.copy(
                currentPositionInterval = positionInterval
            )
            FFLog.d("updateScreen","state updated @ /${identifier.uri}")
            break
        }
        // These two lines run whether or not the loop found a LocationIntervalState. So the local
        // setting and the data layer receive the interval even when no such screen is open.
        dataRepository.localSettings.positionInterval = positionInterval
        dataRepository.setPositionInterval(positionInterval)
    }
}

fun Events.setErrorDialog(type: ErrorDialogType) {
    // update applies the copy atomically on the appState flow, and keeps every other field of the
    // app state as it was.
    dataRepository.appState.update { it.copy(showErrorDialog = type) }
}
