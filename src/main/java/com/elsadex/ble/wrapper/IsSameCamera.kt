/*
 * Two cameras match only when both name and serial number are equal.
 */
package com.elsadex.ble.wrapper

fun isSameCamera(camera1: CameraInfo, camera2:InternalCameraInfo ) : Boolean {
    (camera2 as? CameraInfo)?.let {
        return camera1.name == it.name && camera1.serialNo == it.serialNo
    }?: return false
}
