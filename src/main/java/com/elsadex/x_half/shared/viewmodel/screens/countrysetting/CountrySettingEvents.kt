/*
 * Extension functions on Events that set the residence country, either from the local language or
 * from a chosen Country. selectCountry runs inside screenCoroutine and stores settings that depend
 * on the country. It then rechecks whether the connected device needs a firmware update and
 * finally pushes the country into two screen states.
 */
package com.elsadex.x_half.shared.viewmodel.screens.countrysetting

import android.content.ContextWrapper

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceName
import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceVersion
import com.elsadex.x_half.shared.datalayer.functions.setLanguageByCountry
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.connection.parseVersionToDouble
import com.elsadex.x_half.shared.viewmodel.screens.currentCountry.CurrentCountryState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo

import kotlinx.coroutines.flow.update

/**
 * Finds the country matching the local language and applies its language through the given
 * context, but does not store it as residence country.
 */
fun Events.ininLanguageUsingCurrentCountry(context: ContextWrapper) {
    val country = dataRepository.languageManager.getCountryByLocalLanguage()
    dataRepository.setLanguageByCountry(context, country)
}

/**
 * Stores the country for the local language as residence country without changing the app
 * language.
 */
fun Events.initialCountry() {
    dataRepository.localSettings.residenceCountry =
        dataRepository.languageManager.getCountryByLocalLanguage()
}

fun Events.selectCountry(country: Country) = screenCoroutine {
    dataRepository.localSettings.residenceCountry =
        country
// Both settings follow isNotEuropean, so they are on for non-European countries and off otherwise.
dataRepository.localSettings.showShootingPosition = country.isNotEuropean
dataRepository.localSettings.analyzingInfo = country.isNotEuropean
val name = dataRepository.getConnectDeviceName()

// A null version, meaning no update info for this device name, leaves needUpdateFirmware
// unchanged.
val newVersion = getFWUpdateInfo(dataRepository.localDb, name)?.version
// Compare the connected device's firmware with the available update
if (newVersion != null) {
    val currentVersion = dataRepository.getConnectDeviceVersion()
    // An equal or higher current version clears the flag.
    if (parseVersionToDouble(currentVersion) < parseVersionToDouble(newVersion)) {
        dataRepository.appState.update {
            it.copy(needUpdateFirmware = true)
        }
    } else {
        dataRepository.appState.update {
            it.copy(needUpdateFirmware = false)
        }
    }
}
// Both screens receive the same country, so their selections stay in step.
stateManager.updateScreen(CountrySettingState::class) { it.copy(selectCountry=country)}
stateManager.updateScreen(CurrentCountryState::class) { it.copy(selectCountry=country)}
}
