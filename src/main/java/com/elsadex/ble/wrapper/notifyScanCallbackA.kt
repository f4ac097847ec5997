/*
 * Forwards one scan result to the registered scan callback, if set.
 */
package com.elsadex.ble.wrapper

suspend fun notifyScanCallbackA(cameraInfo: CameraInfo) {
    BleSdkWrapperManager.scanCallback?.invoke(cameraInfo)
}
