/*
 * Camera list screen setup: the state starts from CameraListState defaults, then the second step
 * loads every camera from the data repository and writes the list into the state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camera

import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

import java.io.IOException

// カメラ一覧を取得して UI state を更新する。
internal fun StateManager.initCamera(params: CameraListParams) = ScreenInitSettings(
    "Camera",
    {
        CameraListState()
    },
    { _ ->
        val cameraListData = try {
            dataRepository.getAllCameraList()
        } catch (e: IOException) {
            // On IOException the state is flagged abnormal first, and the empty list then goes
            // through the final update, so isLoading is cleared either way.
            updateScreen(CameraListState::class) { it.copy(exception = CustomException.IS_ABNORMAL) }
            arrayListOf()
        }

        FFLog.d("initCamera", "cameraData size = ${cameraListData.size}")

        updateScreen(CameraListState::class) {
            it.copy(
                isLoading = false,
                cameraList = cameraListData
            )
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
