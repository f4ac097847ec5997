/*
 * Applies a newly chosen theme in a screen coroutine: the theme screen's state changes first, then
 * local settings and the shared app state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.theme

import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import kotlinx.coroutines.flow.update

fun Events.setTheme(
    theme: Theme
) {
    screenCoroutine {
        FFLog.d("setTheme before update", dataRepository.localSettings.theme.name)
        updateScreen<ThemeState> {
            FFLog.d("setTheme updating", dataRepository.localSettings.theme.name)
            this.copy(currentTheme = theme)
        }
        FFLog.d("setTheme after update", dataRepository.localSettings.theme.name)
        // Settings are written only after the screen update, so the three earlier log lines report
        // the previously stored theme.
        dataRepository.localSettings.theme = theme
        dataRepository.appState.update {
            it.copy(theme = theme)
        }
        FFLog.d("setTheme after app update", dataRepository.localSettings.theme.name)
    }
}
