/*
 * Resolves a handler to its connected camera and asks that camera's listener to sync location.
 */
package com.elsadex.ble.wrapper

suspend fun onLocationSyncRequired(cameraHandler: ULong) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // Nothing happens if the handler matches no connected camera.
    cameraInfo?.let { info ->
        // 通知应用层位置同步需求回调
        BleSdkWrapperManager.cameraLocationSyncCallbacks[info]?.invoke(info)
    }
}
