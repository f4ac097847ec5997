/*
 * Builds the ScreenInitSettings for TermsState: a first state with USA and both flags off, then a
 * step that runs before the screen is shown. That step decodes the stored per-country version
 * maps, compares the residence country's entries with countryEditionMap, and ends in one
 * updateScreen. That write sets the loading flag, the country for the local language and a flag
 * for each document whose version differs.
 */
package com.elsadex.x_half.shared.viewmodel.screens.terms

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.model.countryEditionMap
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException
import kotlinx.serialization.json.Json

fun StateManager.initTerms(params: TermsParams): ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            // Placeholder until the init step replaces country and both flags; isFromMenu already
            // comes from params.
            TermsState(
                country = Country.USA,
                utilizationProtocolState = false,
                privacyPolicyStatus = false,
                isFromMenu = params.isFromMenu,
            )
        },
        {
            var loading = false
            // -1 is kept when no agreed version could be read
            var utilizationProtocolMap: Map<Country, Int> = mutableMapOf(Country.Japan to -1)
            var privacyPolicyMap: Map<Country, Int> = mutableMapOf(Country.Japan to -1)
            // Each map is replaced only after its own decode succeeds, so an IOException after the
            // first decode keeps the Japan -1 privacy map.
            try {
                val json = Json

                val utilStr = dataRepository.localSettings.utilizationSpecificationKeyValueMap
                utilizationProtocolMap = json.decodeFromString<Map<Country, Int>>(utilStr)

                val privacyStr = dataRepository.localSettings.privacyPolicyKeyValueMap
                privacyPolicyMap = json.decodeFromString<Map<Country, Int>>(privacyStr)
            } catch (e: IOException) {
                // Sets only exception; the checks below still run on whatever maps were decoded.
                updateScreen<TermsState> {
                    copy(exception = CustomException.IS_ABNORMAL)
                }
            }
            // not yet agreed to the current versions of the residence country
            if (!(countryEditionMap[dataRepository.localSettings.residenceCountry]!!.utilizationProtocol == utilizationProtocolMap[dataRepository.localSettings.residenceCountry]
                        &&
                        countryEditionMap[dataRepository.localSettings.residenceCountry]!!.privacyPolicy == privacyPolicyMap[dataRepository.localSettings.residenceCountry])
            ) {
                // Loading can only become true here: the residence country's stored versions must
                // differ from countryEditionMap, and both must be present and not -1. Example:
                // stored utilization 0 and privacy 2, against editions 1 and 2, passes.
                if (utilizationProtocolMap[dataRepository.localSettings.residenceCountry] != -1
                    &&
                    privacyPolicyMap[dataRepository.localSettings.residenceCountry] != -1
                    &&
                    utilizationProtocolMap[dataRepository.localSettings.residenceCountry] != null
                    &&
                    privacyPolicyMap[dataRepository.localSettings.residenceCountry] != null
                ) {
                    // For editions 1 and 2 with a system language other than "es", loading depends
                    // only on the privacy version matching, so the example gives true.
                    loading = if (countryEditionMap[dataRepository.localSettings.residenceCountry]!!.utilizationProtocol == 1
                        && countryEditionMap[dataRepository.localSettings.residenceCountry]!!.privacyPolicy == 2
                        && dataRepository.languageManager.getSystemLanguage() != "es"
                    ) {
                        countryEditionMap[dataRepository.localSettings.residenceCountry]!!.privacyPolicy == privacyPolicyMap[dataRepository.localSettings.residenceCountry]
                    } else {
                        true
                    }
                }
            }

            val country = dataRepository.localSettings.getCountryByLocalLanguage()
            val residenceCountry = dataRepository.localSettings.residenceCountry
            var utilizationProtocolState = false
            var privacyPolicyStatus = false
            // A missing stored version also counts as different, so it sets the flag. Every !!
            // lookup throws NullPointerException when the residence country has no
            // countryEditionMap entry.
            if (utilizationProtocolMap[residenceCountry] != countryEditionMap[residenceCountry]!!.utilizationProtocol) {
                utilizationProtocolState = true
            }
            if (privacyPolicyMap[residenceCountry] != countryEditionMap[residenceCountry]!!.privacyPolicy) {
                // Privacy edition 2 with a system language other than "es" never flags the privacy
                // policy, even when the stored version differs.
                privacyPolicyStatus = if (countryEditionMap[residenceCountry]!!.privacyPolicy == 2
                    && dataRepository.languageManager.getSystemLanguage() != "es"
                ) {
                    false
                } else {
                    true
                }
            }

            updateScreen<TermsState> {
                copy(
                    isLoading = loading,
                    country = country,
                    utilizationProtocolState = utilizationProtocolState,
                    privacyPolicyStatus = privacyPolicyStatus,
                    isFromMenu = params.isFromMenu,
                )
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
