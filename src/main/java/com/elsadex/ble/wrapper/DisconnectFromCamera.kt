/*
 * Hands disconnecting the given camera over to the wrapper manager.
 */
package com.elsadex.ble.wrapper

internal suspend fun disconnectFromCamera(cameraInfo: CameraInfo) = BleSdkWrapperManager.disconnectCamera(cameraInfo)
