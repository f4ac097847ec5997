/*
 * Handlers for the privacy and security screen: each one, inside screenCoroutine, stores a single
 * boolean in local settings and then copies the same value into PrivacyAndSecurityState, leaving
 * the other fields untouched.
 */
package com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity

import com.elsadex.x_half.shared.viewmodel.Events

//************** ScreenState Events ****************

internal fun Events.setAnalyzingInfoPrivacy(analyzingInfo: Boolean,) {
    screenCoroutine {
        // The setting is stored before the state copy, so if storing throws, the screen keeps its
        // old value.
        dataRepository.localSettings.analyzingInfo=analyzingInfo
        stateManager.updateScreen<PrivacyAndSecurityState> { it.copy(analyzingInfo = analyzingInfo) }
    }
}

internal fun Events.setShowShootingPosition(showShootingPosition: Boolean,) {
    screenCoroutine {
        dataRepository.localSettings.showShootingPosition=showShootingPosition
        stateManager.updateScreen<PrivacyAndSecurityState> { it.copy(showShootingPosition = showShootingPosition) }
    }
}

internal fun Events.setOpenIntroduction(isOpenIntroduction: Boolean,) {
    screenCoroutine {
        dataRepository.localSettings.isOpenIntroduction=isOpenIntroduction
        stateManager.updateScreen<PrivacyAndSecurityState> { it.copy(isOpenIntroduction = isOpenIntroduction) }
    }
}
