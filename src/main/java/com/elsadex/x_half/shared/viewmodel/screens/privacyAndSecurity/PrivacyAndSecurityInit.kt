/*
 * Supplies the ScreenInitSettings for the privacy and security screen, marked
 * CALL_BEFORE_SHOWING_SCREEN: one lambda builds the first state directly from the three local
 * settings, and another re-reads them and copies them into the existing state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

internal fun StateManager.initPrivacyAndSecurity(): ScreenInitSettings = ScreenInitSettings(
    "",
    {
        PrivacyAndSecurityState(
            analyzingInfo = dataRepository.localSettings.analyzingInfo,
            showShootingPosition = dataRepository.localSettings.showShootingPosition,
            isOpenIntroduction = dataRepository.localSettings.isOpenIntroduction,
        )
    },
    {
        // falls back to false when the setting cannot be read
        var analyzingInfo = false
        // Only the analyzingInfo read is guarded; on IOException the state gets
        // CustomException.IS_ABNORMAL and the value stays false.
        try {
            analyzingInfo = this@initPrivacyAndSecurity.dataRepository.localSettings.analyzingInfo
        } catch (exception: IOException) {
            this@initPrivacyAndSecurity.updateScreen<PrivacyAndSecurityState> {
                it.copy(exception = CustomException.IS_ABNORMAL)
            }
        }
        // Runs after the catch too, so a failed read still leaves analyzingInfo false next to the
        // error marker.
        this@initPrivacyAndSecurity.updateScreen<PrivacyAndSecurityState> { it.copy(
            analyzingInfo = analyzingInfo,
            showShootingPosition = this@initPrivacyAndSecurity.dataRepository.localSettings.showShootingPosition,
            isOpenIntroduction = this@initPrivacyAndSecurity.dataRepository.localSettings.isOpenIntroduction,
            )
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
