/*
 * Country setting screen state: the selected country (USA by default), an anomaly flag, the menu
 * flag, and every Country entry as the selectable list.
 */
package com.elsadex.x_half.shared.viewmodel.screens.countrysetting

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class CountrySettingState(
    var exception: CustomException = CustomException.NO_ANOMALY,
    var selectCountry: Country = Country.USA,
    val countryList: List<Country> = Country.entries.toList(),
    val isFromMenu: Boolean

) : ScreenState
