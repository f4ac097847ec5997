/*
 * Screen state for a location interval setting: the current position interval plus an exception
 * that defaults to no anomaly.
 */
package com.elsadex.x_half.shared.viewmodel.screens.location

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class LocationIntervalState constructor(
    val currentPositionInterval: Int,
    var exception: CustomException = CustomException.NO_ANOMALY,
) : ScreenState
