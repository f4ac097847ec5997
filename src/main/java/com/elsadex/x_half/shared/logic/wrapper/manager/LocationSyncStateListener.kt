/*
 * Receives the SDK's location sync state notice, logs the camera and invokes the manager's
 * location sync callback if one is registered. That callback takes no arguments.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

/**
 * カメラ-アプリ間 GPS 位置情報同期の状態コールバック受け口。
 * 通知をログに出し、登録済みの位置同期コールバックを呼ぶ。
 */
internal class LocationSyncStateListener(
    private val handler: SdkWrapperHandler,
) : (CameraInfo) -> Unit {

    override fun invoke(camera: CameraInfo) {
        FFLog.d("Android Platform Wireless", "LOCATION_SYNC_STATE: $camera")
        handler.sdkWrapperConnectivityManager.locationSyncCallback?.invoke()
    }
}
