/*
 * Builds the analyzing-info screen's setup: the first lambda creates the starting state from the
 * stored flag and params, and the second re-reads the stored flag and pushes it into that state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

fun StateManager.initAnalyzingInfo(params: AnalyzingInfoParams): ScreenInitSettings = ScreenInitSettings(
    "",
    {
        AnalyzingInfoState(dataRepository.localSettings.analyzingInfo, params.isFromMenu)
    },
    {
        // If the read throws IOException, the flag falls back to false and the state also carries
        // IS_ABNORMAL.
        var analyzingInfo = false
        try {
            analyzingInfo = dataRepository.localSettings.analyzingInfo
        } catch (e: IOException) {
            updateScreen<AnalyzingInfoState> { it.copy(exception = CustomException.IS_ABNORMAL) }
        }
        updateScreen<AnalyzingInfoState> { it.copy(analyzingInfo = analyzingInfo) }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
