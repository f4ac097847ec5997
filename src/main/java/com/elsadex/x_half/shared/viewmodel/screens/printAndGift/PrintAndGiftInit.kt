package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initPrintAndGift(params: PrintAndGiftParams): ScreenInitSettings {
    return ScreenInitSettings(
        "PrintAndGift",
        {
            PrintAndGiftState(
                currentLoadInfo = 0,
                imagesList = emptyList(),
                uploadResult = UploadResult("", "")
            )
        },
        {
            val manager = this@initPrintAndGift
            FFLog.d("updateScreen", "updateScreen: ${PrintAndGiftState::class.simpleName}")

            // Walk the navigation levels from the top down and update the first PrintAndGiftState found
            for (i in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                //Get current state
                val currentState =
                    (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[i]?.uri]?.value) as? PrintAndGiftState
                        ?: continue

                //Update state
                val identifier = manager.currentVerticalNavigationLevelsMap[i]!!
                // Both lookups passed the check above, so these !! assertions hold while the maps
                // stay unchanged.
                val state = manager.screenStatesMap[identifier.uri]!!
                // Each refresh loads the type and images from params; other fields such as
                // uploadResult are kept.
                state.value = currentState.copy(
                    printAndGiftType = params.printAndGiftType,
                    imagesList = params.imagesList
                )
                FFLog.d("updateScreen", "state updated @ /${identifier.uri}")
                // Only the highest level holding a PrintAndGiftState is updated; lower levels keep
                // their old state.
                break
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
