/*
 * Sends a stop-connection request through the camera soft-AP call and hands the SDK's result code,
 * which may be null, to the callback.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FunctionRequest
import com.elsadex.ble.wrapper.ResultCode

public suspend fun requestStopConnection(cameraInfo: CameraInfo, callback: (ResultCode?) -> Unit){
    // The code is passed through as is, without mapping it to the app's ResultCode.
    BleSdkWrapperManager.requestCameraSoftAp(cameraInfo, FunctionRequest.MODE_STOP_CONNECTION,
        { resultCode ->
            callback(resultCode)
        }
    )
}
