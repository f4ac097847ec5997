/*
 * Holds the selected country as the ScreenState of the current-country screen.
 */
package com.elsadex.x_half.shared.viewmodel.screens.currentCountry

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class CurrentCountryState(val selectCountry: Country) : ScreenState
