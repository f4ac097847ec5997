/*
 * Logs each soft AP state reported by the BLE SDK wrapper and passes it on to the handler.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

internal class ApStateCallback(private val handler: SdkWrapperHandler) : (CameraInfo, ApState?) -> Unit {
    override fun invoke(cameraInfo: CameraInfo, state: ApState?) {

        FFLog.d("Android Platform Wireless", "requestCameraSoftAp = ${state}.")
        // A null state is only logged, and the handler is not called.
        state?.let {
            handler.handleApStateChange(state)
        }
    }
}
