/*
 * Handles the location sync setting that the SDK manager reports. On success, a status of 1 shows
 * the sync notification and pushes "enabled" into the shared view-model state. Any other status
 * closes the notification and pushes "disabled".
 */
package com.elsadex.x_half

import android.content.Context
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.system.updateLocationSyncEnabled

internal class LocationSyncSettingCallback(
    private val tag: String,
    private val context: Context
) : (ResultCode, UShort) -> Unit {
    override operator fun invoke(result: ResultCode, status: UShort) {
        FFLog.d(tag, "getLocationSyncSetting callback $result, $status")
        // A failed read changes nothing, leaving the notification and setting as they were.
        if (result == ResultCode.RESULT_SUCCESS) {
            if (status.toInt() == 1) {
                showLocationSyncNotification(context)
            } else {
                closeLocationSyncNotification(context)
            }
            FFSdkWrapperAndroidManager.kmp.navigation.events.updateLocationSyncEnabled(
                status.toInt() == 1
            )
        }
    }
}
