/*
 * Finds the connected camera whose handler matches, then passes the new AP state to that camera's
 * listener.
 */
package com.elsadex.ble.wrapper

suspend fun onApStateChanged(cameraHandler: ULong, apState: ApState) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // An unmatched handler drops the event without notice.
    cameraInfo?.let { info ->
        // 通知应用层 Wi-Fi 状态变化回调
        BleSdkWrapperManager.cameraApStateCallbacks[info]?.invoke(info, apState)
    }
}
