package com.elsadex.ble.wrapper

import kotlinx.datetime.Clock

internal suspend fun connectWithCameraResult(
    cameraInfo: CameraInfo,
    smartPhoneName: String,
    application: UInt,
    applicationVersion: UInt,
    callback: (Any?) -> Unit,
): ResultCode {
    // Scanning is stopped and scan state cleared before connecting, even if the connection then
    // fails.
    stopScan()
    BleSdkWrapperManager.scanCallback = null
    BleSdkWrapperManager.isScanForPairing = null

    val result = establishConnection(cameraInfo, smartPhoneName, application, applicationVersion, HashMap())

    // Any failure releases manager resources and returns the establishment result unchanged.
    if (result != ResultCode.RESULT_COMPLETE) {
        BleSdkWrapperManager.releaseResource()
        return result
    }
    val serialNo = cameraInfo.serialNo
    // A null serial number passes; only an empty serial or an empty name is rejected, after the
    // connection already exists.
    if (serialNo != null && serialNo.isEmpty() || cameraInfo.name.isEmpty()) {
        //a camera without name or serial number is not usable, so disconnect it and return the error
        BleSdkWrapperManager.disconnectCamera(cameraInfo)
        return ResultCode.RESULT_SDK_ERROR
    }
    //store the camera info with its last connection time to the preference
    (cameraInfo as? InternalCameraInfo)?.let { internalCamera ->
        val registeredCameras = getStoredCameraInfos().toMutableList<CameraInfo>()
        internalCamera.lastConnectionTime = Clock.System.now().toEpochMilliseconds()
        // Removing the matching entry first keeps one stored record per camera, replaced by the
        // one with the new time.
        registeredCameras.removeAll { camera ->
            isSameCamera(cameraInfo, camera as InternalCameraInfo)
        }
        registeredCameras.add(cameraInfo)
        setStoredCameraInfos(registeredCameras)
    }

    // Registered only after every check passes, so rejected cameras never appear as connected.
    BleSdkWrapperManager.connectedCameras[cameraInfo] = callback

    return result
}
