/*
 * Builds the usage-info screen's init settings, with its state taken from local settings.
 */
package com.elsadex.x_half.shared.viewmodel.screens.usageinfo

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initUsageInfo(): ScreenInitSettings {
    return ScreenInitSettings(
        "",
        {
            // This stored index becomes the only field of the new UsageInfoState.
            val lastStartPageIndex = dataRepository.localSettings.lastStartPageIndex
            
            UsageInfoState(lastStartPageIndex)
        },
        { }
    )
}
