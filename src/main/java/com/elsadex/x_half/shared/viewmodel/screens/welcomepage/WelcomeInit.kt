/*
 * Builds the welcome screen's init settings. The screen starts in a loading state, and an init
 * block that branches on params.listType runs before the screen is shown.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcomepage

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initWelcome(params: WelcomeParams): ScreenInitSettings {

    return ScreenInitSettings(
        "welcome",
        { WelcomeState(isLoading = true) },
        {

            val listType = params.listType

            // USAGEINFOSCREEN returns from the block at once, and every other list type falls to
            // an empty-string branch where the block ends.
            when (listType) {
                WelcomeListType.USAGEINFOSCREEN -> {
                    return@ScreenInitSettings
                }

                else -> ""
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
