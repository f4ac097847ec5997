/*
 * Suspending wrapper that stops the handler's Bluetooth scan, always passing true.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

/**
 * BLE スキャン停止。引数は常に true で呼び出す。
 */
internal class StopBluetoothScanAction(
    private val handler: SdkWrapperHandler,
) {
    suspend operator fun invoke() {
        handler.stopBluetoothScan(true)
    }
}
