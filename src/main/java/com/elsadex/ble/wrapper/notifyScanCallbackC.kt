/*
 * Relays a discovered camera to the scan callback when one exists.
 */
package com.elsadex.ble.wrapper

suspend fun notifyScanCallbackC(cameraInfo: CameraInfo) {
    // 通知应用层扫描回调
    BleSdkWrapperManager.scanCallback?.invoke(cameraInfo)
}
