/*
 * Reads a camera's location sync setting through the BLE SDK wrapper, logs it, and hands it to the
 * connectivity manager's registered callback with a success code.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

internal class LocationSyncSettingFetch(private val cameraInfo: CameraInfo, private val handler: SdkWrapperHandler) : suspend () -> Unit {
    override suspend fun invoke() {

        val setting = BleSdkWrapperManager.getCameraLocationSyncSettings(cameraInfo)
        FFLog.d("Android Platform Wireless", "getLocationSyncSetting syncSetting: $setting")

        // A missing setting is reported as 0u, still marked as success. If no callback is
        // registered, the value is dropped.
        handler.sdkWrapperConnectivityManager.locationSyncSettingCallback?.invoke(ResultCode.RESULT_SUCCESS, setting?.value ?: 0u)
    }
}
