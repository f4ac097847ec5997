/*
 * Checks two helpers on their own: the mapping from reason to error code, and posting and removing
 * the location-sync notification, read back through Robolectric's notification shadow.
 */
package com.elsadex.x_half

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppTest {

    @Test
    fun errorCodesOfListedReasonsAndTheFallback() {
        assertEquals(3, getErrorCode(ReasonCode.REASON_SOCKET_OPEN_FAILED))
        assertEquals(10, getErrorCode(ReasonCode.REASON_SDK_DEVICE_BUSY))
        // This last reason is expected to get the fallback code, 1.
        assertEquals(1, getErrorCode(ReasonCode.REASON_TIMEOUT))
    }

    @Test
    fun locationSyncNotificationIsPostedAndClosed() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))

        showLocationSyncNotification(context)
        // The notification is looked up by id 313, and its content text must be the location
        // string.
        val posted = manager.getNotification(313)
        assertEquals(
            context.getString(R.string.notification_lock_screen_android_location),
            shadowOf(posted).contentText
        )

        closeLocationSyncNotification(context)
        // After closing, the manager must hold no notifications at all, not just none under 313.
        assertEquals(0, manager.allNotifications.size)
    }
}
