/*
 * Stateless SDK callback that only logs the reported SSID name, which may be null, and ignores the
 * camera.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.utils.FFLog

/**
 * SSID 名の通知をログに出すだけの受け口。
 */
internal object SsidNameLogger : (CameraInfo, String?) -> Unit {
    override fun invoke(camera: CameraInfo, ssidName: String?) {
        FFLog.d("Android Platform Wireless", "CAMERA_SSID_NAME_STRING: $ssidName")
    }
}
