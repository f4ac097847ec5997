/*
 * Builds the country setting screen's init settings. The first lambda creates a
 * CountrySettingState from the stored residence country and the params' menu flag. The second
 * lambda re-reads that country and writes it into the screen's live state, marking IS_ABNORMAL if
 * the read throws IOException.
 */
package com.elsadex.x_half.shared.viewmodel.screens.countrysetting

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

//-------------------------------------------------------------------------------//
// Country setting screen: initialization
//-------------------------------------------------------------------------------//
fun StateManager.initCountrySetting(params: CountrySettingParams) : ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            CountrySettingState(
                selectCountry = dataRepository.localSettings.residenceCountry,
                isFromMenu = params.isFromMenu,
            )
        },
        {
            // These defaults remain if the read fails, so a failed read leaves USA as the selected
            // country, paired with IS_ABNORMAL.
            var fetchedCountry: Country = Country.USA
            var fetchedAnomaly: CustomException = CustomException.NO_ANOMALY

            try {
                fetchedCountry = dataRepository.localSettings.residenceCountry
            } catch (e: IOException) {
                fetchedAnomaly = CustomException.IS_ABNORMAL
            }

            FFLog.d("updateScreen", "updateScreen: ${CountrySettingState::class.simpleName}")

            // walk the vertical navigation levels from the top down
            for (i in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                // A level is skipped when its state is missing or is not a CountrySettingState.
                val checkScreen: CountrySettingState = screenStatesMap[currentVerticalNavigationLevelsMap[i]?.uri]?.value as? CountrySettingState
                    ?: continue // check for this specific screen at each level and update that one

                val screenIdentifier = currentVerticalNavigationLevelsMap[i]!!
                // copy builds a new state object that keeps the old countryList, then stores it
                // back into the same map entry.
                screenStatesMap[screenIdentifier.uri]!!.value = checkScreen.copy(
                    exception = fetchedAnomaly,
                    selectCountry = fetchedCountry,
                    isFromMenu = params.isFromMenu,
                )

                FFLog.d("updateScreen", "state updated @ /${screenIdentifier.uri}")
                // Only the first matching level is updated; any CountrySettingState on a lower
                // level keeps its old values.
                break
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
