/*
 * Applies a chosen frame display value inside the screen coroutine: it updates this screen's
 * state, clears the gallery top list's default flag, then stores the value and a has-set flag in
 * local settings.
 */
package com.elsadex.x_half.shared.viewmodel.screens.frameDisplay

import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState

fun Events.setFrameDisplay(frameDisplay: Int) {
    screenCoroutine {
        stateManager.updateScreen<FrameDisplayState>({screen->
            screen.copy(currentFrameDisplay = frameDisplay)
        })
        stateManager.updateScreen<GalleryTopListState>({screen->
            screen.copy(isDefault = false)
        })

        dataRepository.localSettings.hasSetFrameType = true
        dataRepository.localSettings.frameDisplay = frameDisplay
    }
}
