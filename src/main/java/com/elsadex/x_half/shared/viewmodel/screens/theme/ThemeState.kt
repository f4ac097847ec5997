/*
 * Holds the theme shown on the theme screen and any error from loading it, which defaults to no
 * anomaly.
 */
package com.elsadex.x_half.shared.viewmodel.screens.theme

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class ThemeState(
    val currentTheme: Theme,
    var exception: CustomException = CustomException.NO_ANOMALY
): ScreenState
