/*
 * Sends a location sync interval to the device through the SDK wrapper, logs the result code, and
 * reports only failures to the caller as a BleSettingError.
 */
package com.elsadex.x_half.shared.datalayer.sources.location

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog

class LocationManager(

) {
    fun setPositionInterval(interval: Int, errorCallback: (BleSettingError) -> Unit) {
        // toUShort keeps the low 16 bits, so 70000 becomes 4464 and -1 becomes 65535.
        FFSdkWrapperAndroidManager.setLocationSyncCycle(interval.toUShort()) {
            val log = "setLocationSyncCycle(${interval.toUShort()}) ${it}"
            FFLog.d("LocationManager", log)
            // Success invokes no callback at all.
            if (it != ResultCode.RESULT_SUCCESS) {
                // A timeout becomes Busy; any other non-success code becomes Communication.
                errorCallback(
                    if (it == ResultCode.SDK_ERROR_TIMEOUT)
                        BleSettingError.BleSettingErrorBusy
                    else
                        BleSettingError.BleSettingErrorCommunication
                )
            }
        }
    }
}
