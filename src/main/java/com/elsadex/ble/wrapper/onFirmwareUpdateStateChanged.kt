/*
 * Finds the connected camera by handler and reports its firmware update state to that camera's
 * firmware listener.
 */
package com.elsadex.ble.wrapper

suspend fun onFirmwareUpdateStateChanged(cameraHandler: ULong, fwUpdateState: FWUpdateState) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // Events for unknown handlers or unlistened cameras are ignored.
    cameraInfo?.let { info ->
        // 通知应用层固件更新状态变化回调
        BleSdkWrapperManager.cameraFWStateCallbacks[info]?.invoke(info, fwUpdateState)
    }
}
