/*
 * Starts the app as if a camera had been paired before. The rule at order 1 grants permissions,
 * starts CameraStandIn and writes a matching stored record, all before MainActivity launches. The
 * tests then wait for the connected flag and check the stored connection time and the location
 * reply sent to the camera. Google location services are replaced by shadows.
 */
package com.elsadex.x_half

import android.Manifest
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import camera.CameraStandIn
import com.elsadex.ble.wrapper.AndroidInternalCameraInfo
import com.elsadex.ble.wrapper.getStoredCameraInfos
import com.elsadex.ble.wrapper.setStoredCameraInfos
import gms.ShadowGoogleApiAvailability
import gms.ShadowLocationServices
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app starts with a camera paired on an earlier run; the camera is played by CameraStandIn. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowGoogleApiAvailability::class, ShadowLocationServices::class],
)
class BluetoothPairedStartTest {

    /**
     * As a field, the camera exists before the rule at order 1 starts it. It is built with
     * locationSyncSetting 1.
     */
    private val camera = CameraStandIn(locationSyncSetting = 1)

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** What the earlier pairing left in the phone's stores. */
    @get:Rule(order = 1)
    val pairedEarlier = object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<DKMPApp>()
            DKMPApp.InternetConnectivityState.apply { bleConnected = false; isBleConnecting = false; waitingPailBt = false }
            shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            camera.start()
            runBlocking {
                // The record copies the camera's product name, the last five serial characters and
                // its address, with connection time 0. pairingKey is each element of the camera's
                // key written as two lowercase hex digits with no separator; for example, 10
                // becomes 0a.
                setStoredCameraInfos(mutableListOf(AndroidInternalCameraInfo(
                    camera.productName, camera.serialNumber.takeLast(5), null, 0L, camera.address, null, false,
                ).apply { pairingKey = camera.pairingKey.joinToString("") { "%02x".format(it) } }))
            }
            // This is set before the activity rule at order 2 launches MainActivity, so the app
            // starts with a connected device recorded.
            app.model.navigation.events.dataRepository.localSettings.hasConnectedDevice = true
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) = rule.waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @Test
    fun reconnectsThePairedCameraAtStart() {
        waitFor { DKMPApp.InternetConnectivityState.bleConnected }
        // Reconnecting must have opened a GATT link on the camera. The record was stored with time
        // 0, so a value above 0 shows the app rewrote it.
        assertTrue(camera.gatt != null)
        // the stored camera was the one connected: its record now carries the connection's time
        assertTrue(getStoredCameraInfos().single().lastConnectionTime!! > 0)
    }

    @Test
    fun sendsThePhonesLocationWhenTheCameraAsks() {
        waitFor { DKMPApp.InternetConnectivityState.bleConnected }
        // the camera has location sync on: the phone shows that it is sending its location
        val notifications = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.any { it.channelId == "X-Half_LocationSync" } }
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 35.5; longitude = 139.75; time = System.currentTimeMillis()
        }
        // simulateLocation gives the shadow LocationManager this fix, so the app can read it when
        // the camera asks.
        shadowOf(rule.activity.getSystemService(LocationManager::class.java)).simulateLocation(here)

        // The camera asks only after the location is in place.
        camera.askLocation()

        // The reply is awaited at its full 23 bytes.
        waitFor { camera.written(CameraStandIn.LOCATION_AND_SPEED)?.size == 23 }
        // The reply is read little-endian: bytes 0 to 3 hold latitude and bytes 4 to 7 longitude,
        // each in degrees times 10^7. So 35.5 gives 355000000, and 139.75 gives 1397500000.
        val sent = ByteBuffer.wrap(camera.written(CameraStandIn.LOCATION_AND_SPEED)!!).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(355000000, sent.getInt(0))
        assertEquals(1397500000, sent.getInt(4))
    }
}
