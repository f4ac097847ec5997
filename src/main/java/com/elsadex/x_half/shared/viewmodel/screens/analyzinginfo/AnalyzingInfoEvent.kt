/*
 * Saves the analyzing-info flag to local settings first, then copies it into the current
 * AnalyzingInfoState within a screen coroutine.
 */
package com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo

import com.elsadex.x_half.shared.viewmodel.Events

fun Events.setAnalyzingInfo(analyzingInfo: Boolean) {
    screenCoroutine {
        dataRepository.localSettings.analyzingInfo = analyzingInfo
        stateManager.updateScreen<AnalyzingInfoState> { it.copy(analyzingInfo = analyzingInfo) }
    }
}
