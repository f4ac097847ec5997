/*
 * Builds the FirmwareUpdate screen's init settings, which create its first state and pass an empty
 * second lambda.
 */
package com.elsadex.x_half.shared.viewmodel.screens.firmware.update

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

internal fun StateManager.initFirmwareUpdate(): ScreenInitSettings {
    return ScreenInitSettings(
        "FirmwareUpdate",
        {
            // The first state always starts with isLoading set to true.
            FirmwareUpdateState(isLoading = true)
        },
        {
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
