/*
 * Replaces the fromWhereRepresentation of one InquiryState held in the state manager's
 * screen-state flows. It leaves every other screen state untouched. Levels are checked from the
 * highest key down, and the copied state is written back into the same flow it was read from.
 */
package com.elsadex.x_half.shared.viewmodel.screens.inquiry

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.ScreenState
import kotlinx.coroutines.flow.MutableStateFlow

fun Events.setInquiryFromWhereRepresentation(inquiryFromWhereRepresentation: InquiryFromWhereRepresentation) {
    screenCoroutine {
        FFLog.d("updateScreen", "updateScreen: ${InquiryState::class.simpleName}")
        // Update only the deepest navigation level currently showing an InquiryState
        for (level in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            // A missing identifier, a missing flow or a state of another type all become null
            // here, and the loop moves on to the next lower level.
            val screenState = (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[level]?.uri] as? MutableStateFlow<ScreenState>)?.value as? InquiryState ?: continue
            val identifier = stateManager.currentVerticalNavigationLevelsMap[level]!!
            val screenStateFlow = stateManager.screenStatesMap[identifier.uri] as MutableStateFlow<ScreenState>
            screenStateFlow.value = screenState.copy(
                fromWhereRepresentation = inquiryFromWhereRepresentation
            )
            FFLog.d("updateScreen","state updated @ /${identifier.uri}")
            break
        }
    }
}
