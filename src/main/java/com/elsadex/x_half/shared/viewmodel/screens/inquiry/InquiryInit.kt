/*
 * Builds the ScreenInitSettings for the inquiry screen, whose initial state starts with Settings
 * and whose last lambda does nothing.
 */
package com.elsadex.x_half.shared.viewmodel.screens.inquiry

import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun initInquiry() = ScreenInitSettings(
    "",
    {
        InquiryState(
            fromWhereRepresentation = InquiryFromWhereRepresentation.Settings
        )
    },
    { }
)
