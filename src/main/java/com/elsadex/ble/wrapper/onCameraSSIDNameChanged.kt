/*
 * Resolves a native handler to its connected CameraInfo and sends the renamed SSID to that
 * camera's listener.
 */
package com.elsadex.ble.wrapper

suspend fun onCameraSSIDNameChanged(cameraHandler: ULong, name: String) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // A camera with no registered listener is skipped.
    cameraInfo?.let { info ->
        // 通知应用层 SSID 变更回调
        BleSdkWrapperManager.cameraSSIDNameChangeCallbacks[info]?.invoke(info, name)
    }
}
