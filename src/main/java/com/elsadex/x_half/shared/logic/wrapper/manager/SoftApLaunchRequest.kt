/*
 * Asks the camera to start its soft AP for the given function request, and SoftApEventCallback
 * receives the state reports that follow.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FunctionRequest
import com.elsadex.ble.wrapper.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog

internal class SoftApLaunchRequest(
    private val cameraInfo: CameraInfo,
    private val functionRequest: FunctionRequest,
    private val handler: SdkWrapperHandler
) : suspend () -> Unit {
    override suspend fun invoke() {
        val ret = BleSdkWrapperManager.requestCameraSoftAp(cameraInfo, functionRequest,
            SoftApEventCallback(handler)
        )
        FFLog.d("Android Platform Wireless", "SDK_BLE_SetFunctionLaunchRequest,ret = ${ret}.")

        // Any result other than RESULT_COMPLETE marks the WLAN as disconnecting with an SDK error
        // reason. Unlike ApStateErrorRecovery, it does not also report disconnected here.
        if (ret != ResultCode.RESULT_COMPLETE) {
           handler.sdkWrapperConnectivityManager.updateWLANConnectionState(newState = WLANConnectionState.DISCONNECTING, reason = ReasonCode.REASON_SDK_ERROR)
        }
    }
}
