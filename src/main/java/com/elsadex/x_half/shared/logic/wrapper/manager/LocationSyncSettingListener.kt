/*
 * Passes a location sync setting's value to the manager's registered callback with RESULT_SUCCESS.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.SyncSetting
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode

/**
 * GPS 位置情報同期設定のコールバック受け口。設定値があれば
 * RESULT_SUCCESS と共に登録済みコールバックへ渡す。
 */
internal class LocationSyncSettingListener(
    private val handler: SdkWrapperHandler,
) : (CameraInfo, SyncSetting?) -> Unit {

    override fun invoke(camera: CameraInfo, setting: SyncSetting?) {
        // takeIf skips the call when the setting is null, so the non-null assertion below never
        // throws. If no callback is registered, nothing happens.
        handler.sdkWrapperConnectivityManager.locationSyncSettingCallback
            ?.takeIf { setting != null }
            ?.invoke(ResultCode.RESULT_SUCCESS, setting!!.value)
    }
}
