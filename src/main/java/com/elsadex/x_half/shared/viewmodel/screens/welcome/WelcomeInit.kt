/*
 * Builds the startup page's ScreenInitSettings from an empty string, a loading WelcomeState, an
 * empty block and CALL_BEFORE_SHOWING_SCREEN.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcome

import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun initWelcomeStartupPage() = ScreenInitSettings(
    "",
    { WelcomeState(isLoading = true) },
    {},
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
)
