/*
 * Sends the camera a stop-connection soft AP request and routes the state reports that follow to
 * StopWlanApStateCallback, which hands them to the handler.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FunctionRequest

internal class StopWlanConnectionRequest(private val cameraInfo: CameraInfo, private val handler: SdkWrapperHandler) : suspend () -> Unit {
    override suspend fun invoke() {
        BleSdkWrapperManager.requestCameraSoftAp(cameraInfo, FunctionRequest.MODE_STOP_CONNECTION, StopWlanApStateCallback(handler))
    }
}
