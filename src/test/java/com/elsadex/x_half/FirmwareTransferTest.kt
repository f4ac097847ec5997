/*
 * Checks that a firmware update started from the firmware screen reaches the camera intact, and
 * that a camera refusal shows the charge error. ServiceHostRule serves a 2.5 MiB firmware file and
 * its info list, CameraStandIn answers over Bluetooth, and WlanCamera records what arrives over
 * WLAN. startUpdate() pairs, waits for the firmware info to be stored, walks the drawer to the
 * firmware screen and presses its update button. joinTheCameraWlan() then answers the app's
 * access-point request one state at a time and reports the network. dropTheLink() disconnects
 * after each test.
 */
package com.elsadex.x_half

import android.Manifest
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import camera.CameraStandIn
import com.elsadex.SDK.WlanSDK.ShadowCameraSocketDescriptor
import com.elsadex.SDK.WlanSDK.ShadowWlanWrapper
import com.elsadex.SDK.WlanSDK.WlanCamera
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.SdkWrapperHandler
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateFWUpdateInfo
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo
import host.ServiceHostRule
import host.file
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowStatFs

/**
 * The downloaded firmware goes to the camera: requested over Bluetooth (CameraStandIn answers),
 * then sent over the camera's WLAN (ShadowWlanWrapper keeps what it receives).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowWlanWrapper::class, ShadowCameraSocketDescriptor::class],
    instrumentedPackages = ["com.elsadex.SDK.WlanSDK"],
)
class FirmwareTransferTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtTheLocalCamera() {
            // Runs once before any test of the class, so the camera host property already holds
            // the loopback address when the first activity starts.
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    /** Two and a half parts of 1 MiB. */
    private val firmware = ByteArray(5 * 1048576 / 2) { (it % 253).toByte() }

    /**
     * Outermost rule; the activity rule comes last at order 3, so it launches only after the
     * service, the host and the link reset are in place.
     */
    @get:Rule(order = 0)
    val phone = PhoneHost()

    /**
     * Serves a directory holding the firmware file and camera_fw_info.json, which lists the file
     * with its exact size, version 1.20 and a download URL built from the rule's url.
     */
    @get:Rule(order = 1)
    val service = ServiceHostRule {
        // writeBytes stores exactly the bytes the camera must end up with.
        File(root, "camera_fw/FW_XHALF_0120.DAT").apply { parentFile!!.mkdirs() }.writeBytes(firmware)
        file(
            "camera_fw/camera_fw_info.json",
            """[{"ProductName":"X-HALF","FileName":"FW_XHALF_0120.DAT","FWVersion":"1.20","FileSize":${firmware.size},
               "Sha256":"00","URL":"$url/camera_fw/FW_XHALF_0120.DAT","UpdateInfo_JA":"","UpdateInfo_EN":"Fixes the clock."}]"""
        )
    }

    /** A new process starts without a link: Robolectric keeps the objects between tests. */
    @get:Rule(order = 2)
    val startup = object : ExternalResource() {
        override fun before() {
            DKMPApp.InternetConnectivityState.apply {
                bleConnected = false; isBleConnecting = false; waitingPailBt = false; isWlanConnecting = false
            }
            BleSdkWrapperManager.connectedCameras.clear()
        }
    }

    @get:Rule(order = 3)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    /**
     * The screen at the top of the navigation, read fresh on every use.
     */
    private val top get() = navigation.navigationState.topScreenIdentifier.screen
    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh CameraStandIn.
     */
    private val camera = CameraStandIn()

    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    /** Lets the phone's clock run on (the app's waits) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * Pairs the camera, then opens the firmware screen from the drawer's camera row; the screen
     * offers the newer firmware and its OK starts the download.
     */
    private fun startUpdate() {
        // past the drawer's first-pairing tutorial
        navigation.events.dataRepository.localSettings.isFirstConnectedDevice = false
        // Granted up front so pairing does not stop at permission checks.
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // Registers 1,000,000 blocks total, free and available for the data directory, so any
        // free-space check there passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // The camera must be running before pairing starts.
        camera.start()
        open(Screen.BluetoothPairing)
        waitFor { top == Screen.BluetoothPairSuccess }
        // Each wait builds on the one before: the firmware info lookup below is keyed by the
        // product name read from the camera.
        waitFor { FFSdkWrapperAndroidManager.getCameraProductName() == camera.productName }
        waitFor { getFWUpdateInfo(navigation.events.dataRepository.localDb, camera.productName) != null }
        // as the app does when the Bluetooth link comes up
        runBlocking { navigation.events.updateFWUpdateInfo(BleConnectResult.BLE_CONNECTED).join() }
        // Dismisses the pairing-complete screen.
        rule.onNodeWithText(rule.activity.getString(R.string.menu_pair_complete_ok)).performClick()
        rule.waitForIdle()
        // Taps 32 dp from the top-left corner, where the gallery's menu icon sits, to open the
        // drawer.
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        // onFirst because the row's text can match more than one node; the row is scrolled into
        // view before the click.
        rule.onAllNodesWithText(rule.activity.getString(R.string.menu_top_02)).onFirst().performScrollTo().performClick()
        waitFor { top == Screen.FirmwareUpdate }
        // The stored firmware info marks an update as needed in the app state.
        assertTrue(navigation.events.dataRepository.appState.value.needUpdateFirmware)
        rule.onNodeWithText(rule.activity.getString(R.string.fwup_latest_btn)).performClick()
    }

    /** Puts the screen on top of the navigation and shows it, as after the activity is recreated. */
    private fun open(screen: Screen) {
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, null)) }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    /** The camera opens its access point when the app asks for it, and the phone joins it. */
    private fun joinTheCameraWlan() {
        fun wlan() = handler().sdkWrapperConnectivityManager.getWLANConnectionState()
        // written returns the bytes the app sent for that function; the wait holds until a 2-byte
        // launch request has arrived.
        waitFor { camera.written(CameraStandIn.FUNCTION_LAUNCH_REQUEST)?.size == 2 }
        camera.apState(2) // launching
        // Each access-point state is reported only after the app has reacted to the previous one:
        // launching leads to AP_LAUNCHING, launched to CONNECTING.
        waitFor { wlan() == WLANConnectionState.AP_LAUNCHING }
        camera.apState(1) // launched
        // Only once the app is CONNECTING is the network reported available through the handler's
        // private callback.
        waitFor { wlan() == WLANConnectionState.CONNECTING }
        (SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback").apply { isAccessible = true }
            .get(handler()) as ConnectivityManager.NetworkCallback).onAvailable(ShadowNetwork.newInstance(7))
    }

    /** The camera drops the link, so the next test pairs afresh (the app's objects outlive a test). */
    @After
    fun dropTheLink() {
        // runCatching keeps a timeout in this wait from failing a test that has already finished.
        camera.disconnect()
        runCatching { waitFor { BleSdkWrapperManager.getConnectedCameraList().isEmpty() } }
    }

    @Test
    fun theDownloadedFirmwareReachesTheCameraWhole() {
        startUpdate()
        joinTheCameraWlan()

        // The update title appearing marks the end of the send.
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText(rule.activity.getString(R.string.fwup_update_title))).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("FW_XHALF_0120.DAT", WlanCamera.firmwareName)
        // The 253-byte pattern does not line up with 1 MiB parts (1048576 mod 253 = 144), so a
        // part that is repeated or out of order would break the byte match.
        assertArrayEquals(firmware, WlanCamera.firmware)
        // The WLAN session must also be closed afterwards.
        waitFor { !WlanCamera.sessionOpen }
    }

    @Test
    fun aCameraLowOnBatteryRefusesAndSaysSo() {
        // Set before startUpdate, so the camera gives the answer 0x40 to the firmware request.
        camera.firmwareAnswer = 0x40
        startUpdate()

        // The charge error title is expected; this test never joins the WLAN.
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText(rule.activity.getString(R.string.fwup_camera_charge_error_title))).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(rule.activity.getString(R.string.fwup_camera_charge_error_title)).assertIsDisplayed()
        // No WLAN session is open after the refusal.
        assertFalse(WlanCamera.sessionOpen)
    }
}
