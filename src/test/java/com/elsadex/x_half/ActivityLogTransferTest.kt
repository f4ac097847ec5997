/*
 * Drives a WLAN connection end to end: shadows replace the WLAN SDK's wrapper and socket, and the
 * test fires the handler's network callback itself. The camera object is given one activity log
 * first. The test then polls the local database until the log's row exists and the received file
 * is gone, and compares the stored record with the log's bytes.
 */
package com.elsadex.x_half

import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.elsadex.SDK.WlanSDK.ShadowCameraSocketDescriptor
import com.elsadex.SDK.WlanSDK.ShadowWlanWrapper
import com.elsadex.SDK.WlanSDK.WlanCamera
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.SdkWrapperHandler
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectionParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllLogDataShared
import java.io.File
import java.time.Duration
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowStatFs

/** The camera's activity logs come over with the WLAN link and land in the shared log table. */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowWlanWrapper::class, ShadowCameraSocketDescriptor::class],
    instrumentedPackages = ["com.elsadex.SDK.WlanSDK"],
)
class ActivityLogTransferTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtTheLocalCamera() {
            // This runs once, before the class's first test, so every activity the rules start
            // sends its camera traffic to the local host.
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    @get:Rule(order = 0)
    val host = PhoneHost()

    /**
     * Order 1 makes MainActivity launch only after the PhoneHost rule at order 0 has run.
     */
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    /**
     * sdkWrapperHandler is private on the FFSdkWrapperAndroidManager object, so it is read by
     * reflection, with the object itself passed as the receiver.
     */
    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    /**
     * Each poll moves the main looper's clock on by 100 ms and runs what falls due before testing
     * the condition. waitUntil throws after 20 000 ms without success.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @After
    fun noMoreLogs() {
        // The logs are cleared after every test, so a later test's camera reports none unless it
        // sets its own.
        WlanCamera.logs = emptyList()
    }

    @Test
    fun theCamerasLogIsKeptForSharing() {
        val gz = byteArrayOf(31, -117, 8, 0, 1, 2, 3, 4, 5)
        WlanCamera.logs = listOf("ACT0001" to gz)
        // Both external storage and the data directory report 1 000 000 free blocks, so free-space
        // queries on either see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
        DKMPApp.InternetConnectivityState.bleConnected = true
        rule.runOnUiThread {
            navigation.navigateToScreen(
                ScreenIdentifier.Factory.get(Screen.WlanConnecting, WlanConnectionParams(WlanPermissionsCheckType.CONNECT))
            )
        }
        // The screen is pushed on the UI thread first, so the recreated activity comes up on
        // WlanConnecting.
        rule.activityRule.scenario.recreate()
        // This runs after recreate, so the device info is built from the new activity.
        handler().sdkWrapperConnectivityManager.setDeviceInfo(
            SmartPhoneInfo(rule.activity, navigation.events.dataRepository.localSettings.deviceName, false)
        )
        // Once the app is idle, the handler's private mNetworkCallback is called with a shadow
        // network, as the system would do when the network becomes available.
        rule.waitForIdle()
        (SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback").apply { isAccessible = true }
            .get(handler()) as ConnectivityManager.NetworkCallback).onAvailable(ShadowNetwork.newInstance(7))

        val db = navigation.events.dataRepository.localDb
        // the copy received from the camera goes once the log is in the table
        waitFor { getAllLogDataShared(db).isNotEmpty() && !File(rule.activity.filesDir, "ACT0001.gz").exists() }
        // The table keeps the log as Base64 of the received bytes, so the expected value is the
        // encoding of gz. single() also shows that no duplicate row was written.
        assertEquals(Base64.getEncoder().encodeToString(gz), getAllLogDataShared(db).single().activity_record_data)
    }
}
