/*
 * Reads the soft AP error details for one camera and picks a recovery path. A short-time camera
 * operation error repeats the handler's last function request. Any other error moves the WLAN
 * state to disconnecting and then to disconnected.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.StateErrorDetails
import com.elsadex.ble.wrapper.toFunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState

internal class ApStateErrorRecovery(
    private val cameraInfo: CameraInfo,
    private val handler: SdkWrapperHandler
) : suspend () -> Unit {
    override suspend fun invoke() {

        val apStateError = BleSdkWrapperManager.getApStateErrorDetails(cameraInfo)
        // Only this error kind is retried, and the repeat reuses ApStateCallback so the new states
        // reach the handler again.
        if (apStateError == StateErrorDetails.ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME) {
            // Retry the last soft AP request instead of disconnecting
            handler.functionRequest
                ?.toFunctionRequest()
                ?.let {
                    // If the handler holds no function request, nothing is sent and the WLAN state
                    // is left as it is.
                    BleSdkWrapperManager.requestCameraSoftAp(cameraInfo, it, ApStateCallback(handler))
                }
        } else {
            // Both updates carry the same converted reason, and DISCONNECTING is always reported
            // before DISCONNECTED.
            handler.sdkWrapperConnectivityManager.updateWLANConnectionState(
                newState = WLANConnectionState.DISCONNECTING,
                reason = handler.convertErrorState(apStateError)
            )
            handler.sdkWrapperConnectivityManager.updateWLANConnectionState(
                newState = WLANConnectionState.DISCONNECTED,
                reason = handler.convertErrorState(apStateError)
            )
        }
    }
}
