/*
 * Ends scanning, clears the shared callback and pairing flag, and releases resources; it always
 * returns RESULT_COMPLETE.
 */
package com.elsadex.ble.wrapper

/**
 * カメラのスキャンを止める
 *
 * @return [ResultCode]
 */
suspend fun stopCameraDiscovery(): ResultCode {
    stopScan()

    BleSdkWrapperManager.scanCallback = null
    BleSdkWrapperManager.isScanForPairing = null

    BleSdkWrapperManager.releaseResource()

    return ResultCode.RESULT_COMPLETE
}
