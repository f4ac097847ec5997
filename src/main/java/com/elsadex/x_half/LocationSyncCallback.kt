/*
 * Registered with the SDK manager as the location sync callback. Each call logs, then requests the
 * current location and hands it to LocationInfoSender.
 */
package com.elsadex.x_half

import android.content.Context
import com.elsadex.x_half.shared.utils.FFLog
import util.LocationUtil

internal class LocationSyncCallback(
    private val tag: String,
    private val context: Context
) : () -> Unit {
    override operator fun invoke() {
        FFLog.d(tag, "registerLocationSyncCallback called")
        LocationUtil.getCurrentLocation(
            context,
            LocationInfoSender(tag)
        )
    }
}
