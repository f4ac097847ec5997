/*
 * Suspending wrapper that passes one camera to the handler to start a GATT connection.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.CameraInfo

/**
 * BLE GATT 接続を開始する。
 */
internal class ConnectGattAction(
    private val handler: SdkWrapperHandler,
    private val cameraInfo: CameraInfo,
) {
    suspend operator fun invoke() {
        handler.connectGATT(cameraInfo)
    }
}
