/*
 * Builds the frame display screen's init settings: a starting state of 0, and an init step run
 * before the screen is shown that copies the stored setting into the state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.frameDisplay

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

fun StateManager.initFrameDisplay() = ScreenInitSettings(
    "",
    { FrameDisplayState(0) },
    {
        var frameDisplay = 0

        try {
            frameDisplay = dataRepository.localSettings.frameDisplay
        } catch (_: IOException) {
            // Reading the stored setting failed: flag the screen as abnormal
            updateScreen<FrameDisplayState>({screen->
                screen.copy(exception = CustomException.IS_ABNORMAL)
            })
        }

        // Runs whether or not the read failed, so after an IOException the state gets the fallback
        // 0.
        updateScreen<FrameDisplayState>({screen->
            screen.copy(currentFrameDisplay = frameDisplay)
        })

    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
