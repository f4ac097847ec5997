/*
 * Screen state holding the selected frame display value and any anomaly flag raised while loading
 * it.
 */
package com.elsadex.x_half.shared.viewmodel.screens.frameDisplay

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class FrameDisplayState(
    val currentFrameDisplay: Int,
    var exception: CustomException = CustomException.NO_ANOMALY,
): ScreenState
