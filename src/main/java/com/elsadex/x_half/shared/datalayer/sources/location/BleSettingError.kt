/*
 * Failure kinds for a BLE setting; timeouts map to busy.
 */
package com.elsadex.x_half.shared.datalayer.sources.location

enum class BleSettingError {
    BleSettingErrorCommunication,
    BleSettingErrorBusy
}
