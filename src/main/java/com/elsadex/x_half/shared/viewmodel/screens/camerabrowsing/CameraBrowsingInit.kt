/*
 * Builds the camera-browsing screen's init settings from three parts: a factory for its starting
 * state, an init callback, and CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN. The callback first
 * resets the state to loading with an empty image list. It then switches to the IO dispatcher
 * inside the screen scope to read the last camera and the available folders. Both are stored in
 * the state, and the repository is asked for that camera's image list. If no last camera is
 * stored, it only logs an error and this code leaves isLoading true.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing

import com.elsadex.x_half.shared.datalayer.functions.getAvailableFolders
import com.elsadex.x_half.shared.datalayer.functions.getImageList
import com.elsadex.x_half.shared.datalayer.functions.getLastCamera
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public fun StateManager.initCameraBrowsing(): ScreenInitSettings =
    ScreenInitSettings(
        "welcome",
        {
            // The dialog flag is read from localSettings when the state is created, and callOnInit
            // reads it again so a changed setting is picked up.
            CameraBrowsingState(
                isLoading = true,
                imageInfoList = listOf(),
                showDialogWhenTransmitCompleted = dataRepository.localSettings.showDialogOnTransmitComplete
            )
        },
        {
            FFLog.d("CameraBrowsingInit", "callOnInit begin")
            // Clears images left from an earlier visit before the asynchronous load begins, so
            // they are not shown while the new camera loads.
            updateScreen<CameraBrowsingState> { state ->
                state.copy(
                    isLoading = true,
                    imageInfoList = listOf(),
                    showDialogWhenTransmitCompleted = dataRepository.localSettings.showDialogOnTransmitComplete
                )
            }
            // load the last camera and its folders off the main thread, then request its image list
            it.runInScreenScope {
                withContext(Dispatchers.IO) {
                    FFLog.d("CameraBrowsingInit", "getLastCamera")
                    val camera = dataRepository.getLastCamera()
                    FFLog.d("CameraBrowsingInit", "getAvailableFolders")
                    val availableFolders = dataRepository.getAvailableFolders()
                    FFLog.d("CameraBrowsingInit", "updateScreen")
                    if (camera != null) {

                        // An empty folder list is only logged, and the camera is still stored and
                        // its images requested.
                        if (availableFolders.isEmpty()) {
                            FFLog.e("CameraBrowsingInit", "initCameraBrowsing() availableFolders.isEmpty()")
                        }
                        updateScreen<CameraBrowsingState> { state ->
                            state.copy(
                                availableFolders = availableFolders,
                                camera = camera,
                                imageInfoList = listOf(),
                                isLoading = true
                            )
                        }
                        FFLog.d("CameraBrowsingInit", "getImageList(" + camera.filter_enabled + ")")
                        // The return value is not used here.
                        dataRepository.getImageList(camera)

                    } else {
                        FFLog.e("CameraBrowsingInit", "initCameraBrowsing() lastCamera is null!")
                    }
                }
            }
            FFLog.d("CameraBrowsingInit", "callOnInit end")
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
