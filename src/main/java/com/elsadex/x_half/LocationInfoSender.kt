/*
 * Turns an Android location fix into the SDK's location message and sends it through the SDK
 * manager. Latitude, longitude, altitude and speed pass through, with speed widened to double. The
 * fix time is split into UTC calendar fields, which are narrowed to unsigned types.
 * LocationSyncCallback hands this class to LocationUtil as the receiver of the current location.
 */
package com.elsadex.x_half

import android.location.Location
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import java.util.Calendar
import java.util.TimeZone

internal class LocationInfoSender(
    private val tag: String
) : (Location) -> Unit {
    override operator fun invoke(location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude
        val altitude = location.altitude
        val speed = location.speed
        // UTC is forced so the fields do not depend on the device's time zone.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = location.time
        }
        val year = calendar.get(Calendar.YEAR).toShort().toUShort()
        // Calendar months are zero-based, so January (0) is sent as 1.
        val month = (calendar.get(Calendar.MONTH) + 1).toUByte()
        val day = calendar.get(Calendar.DAY_OF_MONTH).toUByte()
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toUByte()
        val minute = calendar.get(Calendar.MINUTE).toUByte()
        val second = calendar.get(Calendar.SECOND).toUByte()

        FFLog.d(
            tag,
            "sendLocationInfo($latitude, $longitude, $altitude, $speed, $year, $month, $day, $hour, $minute, $second"
        )
        FFSdkWrapperAndroidManager.sendLocationInfo(
            latitude, longitude, altitude, speed.toDouble(),
            year, month, day, hour, minute, second
        )
    }
}
