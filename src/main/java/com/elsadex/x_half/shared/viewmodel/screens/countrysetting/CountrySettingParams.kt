/*
 * Serializable navigation parameters for the country setting screen; isFromMenu defaults to false
 * when omitted.
 */
package com.elsadex.x_half.shared.viewmodel.screens.countrysetting

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class CountrySettingParams(
    val isFromMenu: Boolean = false
) : ScreenParams
