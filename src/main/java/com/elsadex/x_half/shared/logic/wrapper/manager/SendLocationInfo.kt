/*
 * Forwards one camera's position, speed and date-time values to the BLE SDK wrapper's
 * setLocationInfo, in the same order, and returns no result.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo

public suspend fun sendLocationInfo(
    cameraInfo: CameraInfo,
    latitude: Double,
    longitude: Double,
    altitude: Double,
    speed: Double,
    year: UShort,
    month: UByte,
    day: UByte,
    hours: UByte,
    minutes: UByte,
    seconds: UByte
) {
    // Nothing is returned or reported here, so a caller cannot learn whether the camera accepted
    // the values.
    BleSdkWrapperManager.setLocationInfo(
        cameraInfo,
        latitude,
        longitude,
        altitude,
        speed,
        year,
        month,
        day,
        hours,
        minutes,
        seconds,
    )
}
