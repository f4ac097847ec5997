/*
 * Builds the ScreenInitSettings for a side list from its SideListParams, combining a fixed string,
 * two lambdas and a CallOnInitValues flag.
 */
package com.elsadex.x_half.shared.viewmodel.screens.side

import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun initSideList(params: SideListParams): ScreenInitSettings {
    return ScreenInitSettings(
        "welcome",
        {
            // The first state created is always the loading one.
            SideListState(isLoading = true)
        },
        {
            when (params.sideListType) {

                else -> {

                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
