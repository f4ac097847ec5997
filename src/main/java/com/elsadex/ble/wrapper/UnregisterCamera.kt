/*
 * Removes a camera from the stored registrations, disconnecting it first if it is connected, then
 * saves the shortened list.
 */
package com.elsadex.ble.wrapper

/**
 * カメラの登録を解除する
 *
 * @param camera: カメラ情報
 * @return [ResultCode]
 */
suspend fun unregisterCamera(
    camera: CameraInfo
): ResultCode {
    /**
     * カメラが接続中の場合は、先に接続を解除する
     */
    val connectedCamera = BleSdkWrapperManager.connectedCameras.entries.firstOrNull { it.key == camera }
    if (connectedCamera != null) {
        BleSdkWrapperManager.disconnectCamera(connectedCamera.key)
    }


    /**
     * 登録済のカメラ情報を取り出す
     */
    val storedCameraInfoList =
        getStoredCameraInfos().toMutableList<CameraInfo>()

    /**
     * 登録済のカメラに存在チェック
     * 存在する場合は、登録済のカメラ情報よりカメラを削除し、結果を返す
     */
    val registeredCameraInfo =
        storedCameraInfoList.firstOrNull { it == camera }

    // A camera that is not registered yields RESULT_INVALID_PARAMETER, but any active connection
    // to it has already been dropped by this point.
    if (registeredCameraInfo == null) {
        return ResultCode.RESULT_INVALID_PARAMETER
    }

    // remove drops only the first equal entry, so duplicate entries that are equal would stay
    // stored.
    storedCameraInfoList.remove(registeredCameraInfo)
    setStoredCameraInfos(storedCameraInfoList)

    return ResultCode.RESULT_COMPLETE
}
