/*
 * Handles a user-requested Bluetooth disconnect. It stops scanning unless the framework reports
 * the BLE link as connected, then disconnects with the user-trigger reason.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode

internal class BluetoothUserTriggerDisconnect(private val handler: SdkWrapperHandler) : suspend () -> Unit {
    override suspend fun invoke() {
        if (handler.sdkWrapperConnectivityManager.getFWBluetoothConnectionState() == BluetoothConnectionState.CONNECTED) {
            // If BLE Connection is Connected there is no need to call stopScan.
        } else {
            handler.stopBluetoothScan()
        }
        // Runs after either branch, so the disconnect happens whether or not the scan was stopped.
        handler.handleBluetoothDisconnection(ReasonCode.REASON_USER_TRIGGER)
    }
}
