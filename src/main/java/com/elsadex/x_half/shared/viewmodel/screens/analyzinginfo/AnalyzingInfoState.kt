/*
 * Holds the screen's flag, whether it was opened from the menu, and an exception that stays
 * NO_ANOMALY unless the settings read fails.
 */
package com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class AnalyzingInfoState(
    val analyzingInfo: Boolean,

    val isFromMenu: Boolean,

    var exception: CustomException = CustomException.NO_ANOMALY
) : ScreenState
