/*
 * Camera browsing event handlers, written as extensions on Events so they can reach its state
 * manager and data repository. One handler turns off the transmit-complete dialog in local
 * settings and in the live screen state. The other handler reloads folders, and then images,
 * inside a screen coroutine.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing

import com.elsadex.x_half.shared.datalayer.functions.getAvailableFolders
import com.elsadex.x_half.shared.datalayer.functions.getImageList
import com.elsadex.x_half.shared.datalayer.functions.getLastCamera
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events

fun Events.doNotShowDialogOnTransmitCompleteAgain() {
    stateManager.dataRepository.localSettings.showDialogOnTransmitComplete = false
    stateManager.updateScreen<CameraBrowsingState>{it.copy(showDialogWhenTransmitCompleted = false)}
}

fun Events.refreshImageList() {
    screenCoroutine {
        // Clearing both lists first keeps stale folders and images off screen while the reload
        // runs.
        stateManager.updateScreen<CameraBrowsingState>{it.copy(isLoading = true, availableFolders = emptyList(), imageInfoList = emptyList())}
        val availableFolders = dataRepository.getAvailableFolders()
        FFLog.d("CameraBrowingEvent", "availableFolders $availableFolders")
        stateManager.updateScreen<CameraBrowsingState>{it.copy(isLoading = true, availableFolders = availableFolders, imageInfoList = emptyList())}
        (dataRepository.getLastCamera())?.let {
            // Images are requested only for the last camera. With no last camera, an error is
            // logged instead.
            dataRepository.getImageList(
                it
            )
        }?: FFLog.e("CameraBrowingEvent", "refreshImageList() lastCamera is null!")

    }
}
