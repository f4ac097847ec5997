/*
 * Starts a camera scan, first initializing the SDK lazily and then replacing any scan already
 * running.
 */
package com.elsadex.ble.wrapper

/**
 * カメラのスキャンを開始する
 *
 * @param callback: スキャンコールバック
 * @param isPairing: ペアリング用のスキャンかどうか
 * @return [ResultCode]
 */
suspend fun startCameraDiscovery(
    callback: (CameraInfo) -> Unit,
    isPairing: Boolean?
): ResultCode {

    // Initialization repeats on each call until it succeeds once, because a failed init returns
    // before the flag is cleared.
    if (BleSdkWrapperManager.needInitialized) {
        /* ------------------------ */
        /* Initialize SDK if needed */
        /* ------------------------ */
        val resultInitSdk = initSdk()

        if (resultInitSdk != ResultCode.RESULT_COMPLETE) {
            return resultInitSdk
        }

        BleSdkWrapperManager.needInitialized = false
    }

    // Any earlier scan is stopped before the shared callback and pairing flag are overwritten.
    stopScan()

    BleSdkWrapperManager.scanCallback = callback
    BleSdkWrapperManager.isScanForPairing = isPairing

    val result = startScan()

    if (result != ResultCode.RESULT_COMPLETE) {
        // 失敗の場合、リソースを解放する
        BleSdkWrapperManager.releaseResource()
    }

    return result
}
