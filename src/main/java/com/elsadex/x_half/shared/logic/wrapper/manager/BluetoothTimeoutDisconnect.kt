/*
 * On a Bluetooth timeout, stops scanning first and then has the handler disconnect with the
 * timeout reason code.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode

internal class BluetoothTimeoutDisconnect (private val handler: SdkWrapperHandler) : suspend () -> Unit {
    override suspend fun invoke() {

        handler.stopBluetoothScan()
        handler.handleBluetoothDisconnection(ReasonCode.REASON_TIMEOUT)
    }
}
