/*
 * Logs each soft AP state passed in and forwards non-null states to the handler, the same path the
 * other AP state callbacks use. Null states stop at the log.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

internal class StopWlanFallbackApStateCallback(private val handler: SdkWrapperHandler) : (CameraInfo, ApState?) -> Unit {
    override fun invoke(cameraInfo: CameraInfo, state: ApState?) {

        FFLog.d("Android Platform Wireless", "SDK_BLE_SetFunctionLaunchRequest,apState = $state.")
        state?.let {
            handler.handleApStateChange(state)
        }
    }
}
