/*
 * Sends a location sync setting change to the callback of the connected camera with that handler.
 */
package com.elsadex.ble.wrapper

internal fun notifyLocationSyncSettingChanged(cameraHandler: ULong, setting: SyncSetting) {
    val camera =
        BleSdkWrapperManager.connectedCameras.keys.find { BleSdkWrapperManager.getCameraHandler(it) == cameraHandler }
    camera?.let {
        BleSdkWrapperManager.cameraLocationSyncSettingCallback[it]?.invoke(it, setting)
    }
}
