/*
 * Converts a cycle value to the SDK's sync-cycle type, sets it on the camera, and maps the SDK
 * outcome onto the app's ResultCode for the callback.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.toSyncCycle
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode

public suspend fun setLocationSyncCycle(
    locationSyncCycle: UShort,
    cameraInfo: CameraInfo,
    callback: (ResultCode) -> Unit
) {
    // A value with no sync-cycle equivalent returns early, and the callback is never invoked.
    val syncCycle = locationSyncCycle.toSyncCycle() ?: return

    val result = BleSdkWrapperManager.setCameraLocationSyncCycle(
        cameraInfo = cameraInfo,
        syncCycle = syncCycle
    )
    // Two ResultCode types share one name, so the SDK's type is fully qualified.
    when (result) {
        com.elsadex.ble.wrapper.ResultCode.RESULT_COMPLETE -> callback(ResultCode.RESULT_SUCCESS)
        com.elsadex.ble.wrapper.ResultCode.RESULT_SDK_ERROR -> callback(ResultCode.RESULT_SDK_ERROR)
        // Any other result is reported as a timeout.
        else -> callback(ResultCode.SDK_ERROR_TIMEOUT)
    }
}
