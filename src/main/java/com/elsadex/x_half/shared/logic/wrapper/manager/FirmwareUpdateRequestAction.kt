/*
 * Sends a camera-body firmware update request through the SDK with the request's product name,
 * file name, size and version. The outcome goes back through the request's own callback. Later
 * state changes arrive through a FirmwareUpdateStateCallback bound to the same handler.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FirmwareType
import com.elsadex.ble.wrapper.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.utils.FFLog

/**
 * カメラへファーム更新要求を送信する。更新状態の通知は
 * [FirmwareUpdateStateCallback] 経由で handler に渡される。
 * 送信結果は [FirmwareUpdateState] として [request] のコールバックへ返す。
 */
internal class FirmwareUpdateRequestAction(
    private val cameraInfo: CameraInfo,
    private val request: FirmwareUpdateRequest,
    private val handler: SdkWrapperHandler,
) {
    suspend operator fun invoke() {
        val result = BleSdkWrapperManager.sendFirmwareUpdateRequest(
            cameraInfo,
            FirmwareType.CAMERA_BODY,
            request.productName,
            request.fileName,
            request.fileSize,
            request.version,
            FirmwareUpdateStateCallback(handler),
        )
        FFLog.d("Android Platform Wireless", "SDK_BLE_SetFWupdateRequest,ret = $result.")

        // Only RESULT_COMPLETE stores the request on the connectivity manager, so a failed send
        // leaves any earlier stored request in place. Both branches report sendFileSize rather
        // than fileSize.
        if (result == ResultCode.RESULT_COMPLETE) {
            request.callback(FirmwareUpdateState.REQUESTING, request.sendFileSize)
            handler.sdkWrapperConnectivityManager.firmwareUpdateRequest = request
        } else {
            request.callback(FirmwareUpdateState.FAILED, request.sendFileSize)
        }
    }
}
