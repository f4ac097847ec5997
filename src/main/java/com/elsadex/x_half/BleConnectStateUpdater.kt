/*
 * Reports a failed BLE connection to the app, choosing the result from the stored reason code when
 * invoked.
 */
package com.elsadex.x_half

import android.content.Context
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult

internal class BleConnectStateUpdater(
    private val app: DKMPApp,
    private val context: Context,
    private val reasonCode: ReasonCode
) {
    suspend operator fun invoke() {
        app.updateBleConnected(
            context,
            if (reasonCode == ReasonCode.RESULT_SDK_PAIRING_ERROR) {
                BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR
            } else {
                BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR
            }
        )
    }
}
