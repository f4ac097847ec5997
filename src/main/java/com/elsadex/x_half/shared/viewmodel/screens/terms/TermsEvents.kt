/*
 * Events extensions that compare the terms and privacy-policy versions the user agreed to, stored
 * per country as JSON maps in local settings, with the latest editions in countryEditionMap.
 * queryStatus works out whether either document changed for the residence country and writes those
 * flags into the topmost TermsState on the navigation stack. agreeToPrivacyPolicy stores the
 * latest versions of both documents as agreed. Both run in screenCoroutine and share the two JSON
 * settings strings, so after an agreement a later query reports no change unless countryEditionMap
 * changes.
 */
package com.elsadex.x_half.shared.viewmodel.screens.terms

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.countryEditionMap
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.ScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

fun Events.queryStatus() {
    screenCoroutine {
        val countryByLocalLanguage = (dataRepository.localSettings.getCountryByLocalLanguage())
        val residenceCountry = (dataRepository.localSettings.residenceCountry)
        var utilizationChanged = false
        var privacyChanged = false
        kotlin.run {
            // A country missing from the decoded map means the user never agreed for that country,
            // and the lookup below returns null.
            val utilizationVersionKeyValueMap: MutableMap<Country, Int> = Json.decodeFromString(dataRepository.localSettings.utilizationSpecificationKeyValueMap)
            val privacyPolicyVersionKeyValueMap: MutableMap<Country, Int> = Json.decodeFromString(dataRepository.localSettings.privacyPolicyKeyValueMap)
            val agreedUtilizationVersion = utilizationVersionKeyValueMap[residenceCountry]
            // The residence country must have an entry in countryEditionMap, or the !! throws.
            val latestUtilizationVersion = countryEditionMap[residenceCountry]!!.utilizationProtocol
            // Example: agreed 2 and latest 3 sets the flag, and no stored entry also sets it.
            if (agreedUtilizationVersion == null || agreedUtilizationVersion != latestUtilizationVersion) utilizationChanged = true
            val agreedPrivacyPolicyVersion = privacyPolicyVersionKeyValueMap[residenceCountry]
            val latestPrivacyPolicyVersion = countryEditionMap[residenceCountry]!!.privacyPolicy
            if (agreedPrivacyPolicyVersion == null || agreedPrivacyPolicyVersion != latestPrivacyPolicyVersion) privacyChanged = true
        }
        // Update the top-most TermsState on the navigation stack
        kotlin.run {
            val stateClass = TermsState::class
            FFLog.d("updateScreen","updateScreen: ${stateClass.simpleName}")
            // Keys are visited from highest to lowest, so the deepest navigation level holding a
            // TermsState is found first.
            for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val identifier = stateManager.currentVerticalNavigationLevelsMap[i]
                // Levels with no identifier, no stored flow, or a state of another type give null
                // here and are skipped.
                val flow1 = stateManager.screenStatesMap[identifier?.uri] as MutableStateFlow<out ScreenState>?
                val screenState = (flow1?.value)?.let { it as? TermsState }
                if (screenState != null) {
                    val identifier2 = stateManager.currentVerticalNavigationLevelsMap[i]!!
                    @Suppress("UNCHECKED_CAST") val mutableStateFlow = stateManager.screenStatesMap[identifier2.uri]!! as MutableStateFlow<TermsState>
                    // copy keeps every other field. Country comes from the local-language lookup,
                    // while both flags are computed for the residence country.
                    mutableStateFlow.value = screenState.copy(
                        isLoading = false,
                        country = countryByLocalLanguage,
                        utilizationProtocolState = utilizationChanged,
                        privacyPolicyStatus = privacyChanged,
                    )
                    FFLog.d("updateScreen", "state updated @ /${identifier2.uri}")
                    // Only the first matching TermsState is updated; lower levels keep their old
                    // flags.
                    break
                }
            }
        }
    }
}

fun Events.agreeToPrivacyPolicy() {
    screenCoroutine {
        val residenceCountry = (dataRepository.localSettings.residenceCountry)
        // Entries for other countries are kept; the decoded map is copied so the residence
        // country's entry can be replaced.
        val utilizationVersionKeyValueMap: MutableMap<Country, Int> = Json.decodeFromString<Map<Country, Int>>(dataRepository.localSettings.utilizationSpecificationKeyValueMap).toMutableMap()
        val privacyPolicyVersionKeyValueMap: MutableMap<Country, Int> = Json.decodeFromString<Map<Country, Int>>(dataRepository.localSettings.privacyPolicyKeyValueMap).toMutableMap()
        // Agreeing records the latest terms version as well as the privacy policy, so both flags
        // clear together.
        utilizationVersionKeyValueMap[residenceCountry] = countryEditionMap[residenceCountry]!!.utilizationProtocol
        dataRepository.localSettings.utilizationSpecificationKeyValueMap = Json.encodeToString(utilizationVersionKeyValueMap)
        privacyPolicyVersionKeyValueMap[residenceCountry] = countryEditionMap[residenceCountry]!!.privacyPolicy
        dataRepository.localSettings.privacyPolicyKeyValueMap = Json.encodeToString(privacyPolicyVersionKeyValueMap)
    }
}
