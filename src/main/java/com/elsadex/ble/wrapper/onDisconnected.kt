/*
 * Tears down a disconnected camera: drops its callbacks, clears an internal handler, removes it
 * from connectedCameras and fires its disconnect callback, then always releases resources.
 */
package com.elsadex.ble.wrapper

suspend fun onDisconnected(cameraHandler: ULong) {
    // 根据 cameraHandler 找到对应的 CameraInfo
    val cameraInfo = BleSdkWrapperManager.connectedCameras.keys.find { info ->
        BleSdkWrapperManager.getCameraHandler(info) == cameraHandler
    }
    
    // Unknown handlers skip this cleanup but still reach releaseResource below.
    cameraInfo?.let { info ->
        // 清理该相机相关的所有回调
        BleSdkWrapperManager.cameraSSIDNameChangeCallbacks.remove(info)
        BleSdkWrapperManager.cameraApStateCallbacks.remove(info)
        BleSdkWrapperManager.cameraFWStateCallbacks.remove(info)
        BleSdkWrapperManager.cameraLocationSyncCallbacks.remove(info)
        // Removing an absent key is harmless, so unregistered callbacks need no check.
        BleSdkWrapperManager.cameraLocationSyncSettingCallback.remove(info)
        
        // 清理内部相机信息
        if (info is InternalCameraInfo) {
            // Only InternalCameraInfo carries a mutable handler; other CameraInfo types stay
            // untouched.
            info.cameraHandler = null
        }
        
        // 从已连接相机列表中移除，并通知应用层相机断开连接
        BleSdkWrapperManager.connectedCameras.remove(info)?.invoke(info)
    }
    
    // 释放相关资源
    BleSdkWrapperManager.releaseResource()
}
