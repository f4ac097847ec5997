/*
 * Builds the init settings for the location-interval screen. The initial state has an interval of
 * 10. The init block, marked CALL_BEFORE_SHOWING_SCREEN, reads the stored interval and pushes it
 * into the deepest LocationIntervalState. If that read throws IOException, the state is first
 * marked IS_ABNORMAL and the interval stays at 10.
 */
package com.elsadex.x_half.shared.viewmodel.screens.location

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initLocationInterval() = ScreenInitSettings(
    "",
    {
        LocationIntervalState(
            currentPositionInterval = 10
        )
    },
    {
        // This is the fallback when the read below throws. For example, an IOException leaves 10,
        // which the second loop then writes into the state.
        var positionInterval = 10
        try {
            positionInterval = dataRepository.localSettings.positionInterval
        } catch (e: IOException) {
            FFLog.d("updateScreen", "updateScreen: ${LocationIntervalState::class.simpleName}")
            // Only IOException is caught. The exception field is set on the deepest level holding
            // a LocationIntervalState, and nothing is written if no level holds one.
            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val screenState = (screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri] as? MutableStateFlow<ScreenState>)?.value as? LocationIntervalState ?: continue
                val identifier = currentVerticalNavigationLevelsMap[level]!!
                val screenStateFlow = screenStatesMap[identifier.uri] as MutableStateFlow<ScreenState>
                screenStateFlow.value = screenState.copy(
                    exception = CustomException.IS_ABNORMAL
                )
                FFLog.d("updateScreen","state updated @ /${identifier.uri}")
                break
            }
        }

        FFLog.d("updateScreen", "updateScreen: ${LocationIntervalState::class.simpleName}")
        // This runs after the catch as well. It copies the state freshly read from the flow, so an
        // IS_ABNORMAL set above is kept alongside the interval.
        for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            val screenState = (screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri] as? MutableStateFlow<ScreenState>)?.value as? LocationIntervalState ?: continue
            val identifier = currentVerticalNavigationLevelsMap[level]!!
            val screenStateFlow = screenStatesMap[identifier.uri] as MutableStateFlow<ScreenState>
            screenStateFlow.value = screenState.copy(
                currentPositionInterval = positionInterval
            )
            FFLog.d("updateScreen","state updated @ /${identifier.uri}")
            break
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
