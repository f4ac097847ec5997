/*
 * Serializable screen parameters; isFromMenu defaults to false and is copied into TermsState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.terms

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class TermsParams(
    val isFromMenu: Boolean = false
) : ScreenParams
