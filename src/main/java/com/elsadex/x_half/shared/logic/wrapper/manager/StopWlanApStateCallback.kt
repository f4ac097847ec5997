/*
 * Receives the soft AP states that follow a stop-connection request and logs each one. Non-null
 * states go to the handler's shared state-change handling.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

internal class StopWlanApStateCallback(private val handler: SdkWrapperHandler) : (CameraInfo, ApState?) -> Unit {
    override fun invoke(cameraInfo: CameraInfo, state: ApState?) {

        FFLog.d("Android Platform Wireless", "SDK_BLE_SetFunctionLaunchRequest,apState = $state.")
        state?.let {
            handler.handleApStateChange(state)
        }
    }
}
