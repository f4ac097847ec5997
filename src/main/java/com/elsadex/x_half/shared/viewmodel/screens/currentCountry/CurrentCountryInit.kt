/*
 * Extends StateManager with the setup for the current-country screen: one lambda builds a fresh
 * CurrentCountryState from the stored residence country, and another writes the latest residence
 * country into an already open state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.currentCountry

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initCurrentCountry(): ScreenInitSettings {
    val manager = this
    return ScreenInitSettings(
        "",
        {
            CurrentCountryState(
                manager.dataRepository.localSettings.residenceCountry
            )
        },
        {
            val currentCountry = manager.dataRepository.localSettings.residenceCountry
            FFLog.d("updateScreen","updateScreen: ${CurrentCountryState::class.simpleName}")

            // go through vertical navigation states from front to back, and update the first match
            for (i in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                // Yields null when a level has no entry, its uri has no state, or the state is
                // another type, and such levels are skipped.
                val oldState = manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[i]?.uri]?.value as? CurrentCountryState

                if (oldState != null) {
                    val key = manager.currentVerticalNavigationLevelsMap[i]!!.uri
                    (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[i]!!.uri]!!).value =
                        oldState.copy(selectCountry = currentCountry)
                    FFLog.d("updateScreen","state updated @ /$key")
                    // Only the first match is updated, so lower levels holding this state type
                    // keep their old country.
                    break
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
