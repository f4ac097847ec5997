/*
 * Suspending wrapper that asks the handler to start searching for Bluetooth cameras.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

/**
 * BLE スキャン開始要求。
 */
internal class SearchBluetoothCameraAction(
    private val handler: SdkWrapperHandler,
) {
    suspend operator fun invoke() {
        handler.searchBluetoothCamera()
    }
}
