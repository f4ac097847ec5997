/*
 * Carries one value as this screen's state: the last start page index, read from local settings.
 */
package com.elsadex.x_half.shared.viewmodel.screens.usageinfo

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class UsageInfoState(
    val lastStartPageIndex: Int,
) : ScreenState
