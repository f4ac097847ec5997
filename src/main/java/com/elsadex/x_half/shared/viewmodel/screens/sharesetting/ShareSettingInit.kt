/*
 * Builds screen settings with an empty name, whose state is created from and refreshed from the
 * stored showShareScreen setting. Unlike initShare, it passes no CallOnInitValues argument.
 */
package com.elsadex.x_half.shared.viewmodel.screens.sharesetting

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initShareSetting(): ScreenInitSettings { return ScreenInitSettings(
        "",
        { ShareSettingState(this@initShareSetting.dataRepository.localSettings.showShareScreen)},
        {
            // The setting is read before looking up the screen state
            val showShareScreen = this@initShareSetting.dataRepository.localSettings.showShareScreen
            // copy replaces the state's only field.
            this@initShareSetting.updateScreen<ShareSettingState> { copy(showShareScreen) }
        }
    )
}
