/*
 * Holds the single showShareScreen flag, which is kept in step with local settings.
 */
package com.elsadex.x_half.shared.viewmodel.screens.sharesetting

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class ShareSettingState(
    val showShareScreen: Boolean
): ScreenState
