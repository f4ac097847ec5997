/*
 * Builds the settings for the screen named "Share" from ShareParams. One lambda creates a fresh
 * ShareState, and the other rewrites the existing one through updateScreen. Both order the images
 * by gallery_date, newest first.
 */
package com.elsadex.x_half.shared.viewmodel.screens.share

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initShare(params: ShareParams): ScreenInitSettings {
    return ScreenInitSettings(
        "Share",
        { ShareState(params.shareImages.sortedByDescending { it.gallery_date }, params.isFromTop) },
        {
            this@initShare.updateScreen<ShareState> {
                // The sort is stable, so dates 1, 3, 2 become 3, 2, 1, and equal dates keep their
                // input order.
                copy(params.shareImages.sortedByDescending { it.gallery_date }, params.isFromTop)
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
