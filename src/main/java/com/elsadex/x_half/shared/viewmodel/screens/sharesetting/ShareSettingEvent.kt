/*
 * Saves the showShareScreen choice to local settings, then copies it into ShareSettingState,
 * inside screenCoroutine.
 */
package com.elsadex.x_half.shared.viewmodel.screens.sharesetting

import com.elsadex.x_half.shared.viewmodel.Events

fun Events.setShareSetting(showShareScreen: Boolean) {
    screenCoroutine {
        dataRepository.localSettings.showShareScreen = showShareScreen
        stateManager.updateScreen<ShareSettingState> { copy(showShareScreen) }
    }
}
