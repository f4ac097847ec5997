/*
 * Logs each soft AP state the SDK reports after a function launch request and forwards non-null
 * states to the handler. Null states are only logged.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

internal class SoftApEventCallback(private val handler: SdkWrapperHandler) : (CameraInfo, ApState?) -> Unit {
    override fun invoke(cameraInfo: CameraInfo, state: ApState?) {

        FFLog.d("Android Platform Wireless", "SDK_BLE_SetFunctionLaunchRequest,apState = ${state}.")
        state?.let {
            handler.handleApStateChange(state)
        }
    }
}
