/*
 * Adapts the SDK's firmware update state callback to the handler. It ignores the camera argument
 * and forwards only the state to checkFirmwareUpdateRequest.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FWUpdateState

/**
 * ファーム更新状態の通知を [SdkWrapperHandler.checkFirmwareUpdateRequest] へ渡す。
 */
internal class FirmwareUpdateStateCallback(
    private val handler: SdkWrapperHandler,
) : (CameraInfo, FWUpdateState) -> Unit {

    override fun invoke(camera: CameraInfo, state: FWUpdateState) {
        handler.checkFirmwareUpdateRequest(state)
    }
}
