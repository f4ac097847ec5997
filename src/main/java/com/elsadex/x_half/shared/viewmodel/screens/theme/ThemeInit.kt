/*
 * Builds the theme screen's init settings: an initial state defaulting to Light, and a loader run
 * before the screen shows that reads the stored theme into that state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.theme

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

fun StateManager.initTheme(
): ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            ThemeState(currentTheme = Theme.Light)
        },
        {
            // Light stays the theme if reading settings throws IOException; the state then carries
            // IS_ABNORMAL and still gets Light.
            var theme = Theme.Light
            try {
                theme = dataRepository.localSettings.theme
            } catch (e: IOException) {
                updateScreen<ThemeState> {
                    this.copy(exception = CustomException.IS_ABNORMAL)
                }
            }
            updateScreen<ThemeState> {
                this.copy(currentTheme = theme)
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
