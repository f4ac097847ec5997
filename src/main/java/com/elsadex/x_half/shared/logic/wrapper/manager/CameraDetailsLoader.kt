/*
 * Reads four details for one camera from the BLE SDK wrapper: firmware version, product name, Y
 * number and serial number. It writes each one to the handler's connectivity manager and logs only
 * the firmware version. The four are fetched and assigned in order within one suspending call, so
 * all four fields are written only once invoke returns.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

/**
 * カメラ詳細情報 (FW バージョン / 製品名 / Y 番号 / シリアル番号) を SDK から取得して
 * `sdkWrapperConnectivityManager` に書き込む。
 */
internal class CameraDetailsLoader(
    private val handler: SdkWrapperHandler,
    private val cameraInfo: CameraInfo,
) {
    suspend operator fun invoke() {
        // The log reads the firmware version back from the manager, so it shows the value that was
        // stored.
        handler.sdkWrapperConnectivityManager.cameraFirmwareVersion =
            BleSdkWrapperManager.getCameraFirmwareVersion(cameraInfo)
        FFLog.d(
            "Android Platform Wireless",
            "CAMERA_FIRMWARE_VERSION: ${handler.sdkWrapperConnectivityManager.cameraFirmwareVersion}",
        )

        handler.sdkWrapperConnectivityManager.cameraProductName =
            BleSdkWrapperManager.getCameraProductName(cameraInfo)
        handler.sdkWrapperConnectivityManager.cameraYNumber =
            BleSdkWrapperManager.getCameraYNumber(cameraInfo)
        handler.sdkWrapperConnectivityManager.cameraSerialNumber =
            BleSdkWrapperManager.getCameraSerialNumber(cameraInfo)
    }
}
