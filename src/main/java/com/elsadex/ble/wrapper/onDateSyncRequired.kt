/*
 * Pushes UTC and time zone when a connected camera asks for a date sync.
 */
package com.elsadex.ble.wrapper

suspend fun onDateSyncRequired(cameraHandler: ULong) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // The lookup only gates the call; the raw handler is passed on.
    cameraInfo?.let { info ->
        // 调用 setUTCAndTimeZone 来同步时间
        setUTCAndTimeZone(cameraHandler)
    }
}
