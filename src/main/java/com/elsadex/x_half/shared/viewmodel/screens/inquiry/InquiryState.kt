/*
 * Holds the single value an inquiry screen state carries, as a ScreenState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.inquiry

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class InquiryState(
    val fromWhereRepresentation: InquiryFromWhereRepresentation
) : ScreenState
