/*
 * Registers notifications for a camera only when it has a handler.
 */
package com.elsadex.ble.wrapper

internal suspend fun registerCameraNotification(camera : CameraInfo) {
    BleSdkWrapperManager.getCameraHandler(camera)?.let {
        registerNotification(it)
    }
}
