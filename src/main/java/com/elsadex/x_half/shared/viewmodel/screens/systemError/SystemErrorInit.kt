/*
 * Builds the setup for the system error screen: a name, a factory for an empty SystemErrorState,
 * and an update block run at the stage CALL_BEFORE_SHOWING_SCREEN. The update block fills the
 * error fields from the given params into the current SystemErrorState. It looks that state up
 * through the manager's navigation-level map and its screen-state map.
 */
package com.elsadex.x_half.shared.viewmodel.screens.systemError

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initSystemError(params: SystemErrorParams) =
    ScreenInitSettings(
        "system error",
        { SystemErrorState() },
        {
            val manager = this@initSystemError
            val method = "updateScreen: ${SystemErrorState::class.simpleName}"
            FFLog.d("updateScreen", method)
            // Walks levels from the highest key down, so the topmost system error screen is found
            // first.
            for (currentLevel in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val screenIdentifier = manager.currentVerticalNavigationLevelsMap[currentLevel]
                if (screenIdentifier != null) {
                    // The safe cast gives null for a missing uri or for another screen's state
                    // type, and then the level is skipped.
                    val screenState = manager.screenStatesMap[screenIdentifier.uri]?.value as? SystemErrorState
                    if (screenState != null) {
                        // Re-reads the same level entry and its state holder, both just found to
                        // be non-null.
                        val screenIdentifier = manager.currentVerticalNavigationLevelsMap[currentLevel]!!
                        val _screenState = manager.screenStatesMap[screenIdentifier.uri]!!
                        // copy function가 필수
                        _screenState.value = screenState.copy(
                            errorScreenId = params.errorScreenId,
                            systemError = params.systemError,
                            systemErrorDetail = params.systemErrorDetail
                        )
                        val message = "state updated @ /${screenIdentifier.uri}"
                        FFLog.d("updateScreen", message)
                        // Stops after the first match. With SystemErrorState at levels 1 and 2,
                        // only level 2 is updated. If no level matches, nothing changes.
                        break
                    }
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
