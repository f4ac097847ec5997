/*
 * Builds settings for the pairing-success screen, starting from BlePairSuccessState(true). Its
 * update lambda is empty, so nothing is refreshed afterwards.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initBlePairSuccess() : ScreenInitSettings {
    return ScreenInitSettings(
        "BlePairing",
        { BlePairSuccessState(true) },
        {
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
