/*
 * Posts and removes an ongoing location-sync notification, and maps ReasonCode values to integer
 * error codes. The show and close functions share notification id 313, so closing removes only the
 * notification that showing posted. Tapping the notification opens NotificationActivity in a new
 * task.
 */
package com.elsadex.x_half

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.utils.FFLog

internal fun showLocationSyncNotification(context: Context) {
    FFLog.d("DKMPApp", "showLocationSyncNotification called")
    val notificationIntent = Intent(context, NotificationActivity::class.java).apply {
        // A non-activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    val pendingIntent = PendingIntent.getActivity(
        context,
        0,
        notificationIntent,
        PendingIntent.FLAG_IMMUTABLE
    )

    // Any exception while building or posting is logged and swallowed, so callers never see it.
    try {
        val notification = NotificationCompat.Builder(context, "X-Half_LocationSync")
            .setContentText(context.resources.getString(R.string.notification_lock_screen_android_location))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .build()

        // If the manager is unavailable, the notify call is skipped silently.
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.notify(
            313,
            notification
        )
    } catch (e: Exception) {
        FFLog.e("DKMPApp", e.toString())
    }
}

internal fun closeLocationSyncNotification(context: Context) {
    FFLog.d("DKMPApp", "closeLocationSyncNotification called")
    ContextCompat.getSystemService(context, NotificationManager::class.java)?.cancel(
        313
    )
}

/**
 * Known codes map to 2 through 10, and every other value gives 1. For example,
 * REASON_SOCKET_CONNECT_FAILED gives 4.
 */
fun getErrorCode(reasonCode: ReasonCode): Int {
    return when (reasonCode) {
        ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME -> 2
        ReasonCode.REASON_SOCKET_OPEN_FAILED -> 3
        ReasonCode.REASON_SOCKET_CONNECT_FAILED -> 4
        ReasonCode.REASON_AP_ERROR_DURING_INITIALIZATION -> 5
        ReasonCode.REASON_OPEN_SESSION_FAILED -> 6
        ReasonCode.REASON_PROP_LIST_REQUEST_RETURNS_ERROR -> 7
        ReasonCode.REASON_SDK_MODE_SYSTEM_ERROR -> 8
        ReasonCode.REASON_SDK_VERSION_SYSTEM_ERROR -> 9
        ReasonCode.REASON_SDK_DEVICE_BUSY -> 10
        else -> 1
    }
}
