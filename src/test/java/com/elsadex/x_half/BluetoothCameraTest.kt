/*
 * Runs the Bluetooth pairing and camera-management flows against CameraStandIn through the real
 * MainActivity. Each test grants or denies permissions on the shadow application, starts the
 * camera and shows a screen by pushing it and recreating the activity. It then polls with waitFor
 * until the top screen or a store reaches the expected state. Pairings are checked both in
 * getStoredCameraInfos and in the repository's camera list.
 */
package com.elsadex.x_half

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import camera.CameraStandIn
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.getStoredCameraInfos
import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListParams
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListType
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Bluetooth jobs from the app's start, with the camera played by CameraStandIn. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BluetoothCameraTest {

    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val startup = object : ExternalResource() {
        // This runs at order 1, after PhoneHost and before the activity starts, so each test
        // begins unconnected with no cameras in BleSdkWrapperManager.
        override fun before() {
            // a new process starts without a link: Robolectric keeps the objects between tests
            DKMPApp.InternetConnectivityState.apply { bleConnected = false; isBleConnecting = false; waitingPailBt = false }
            BleSdkWrapperManager.connectedCameras.clear()
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val top get() = navigation.navigationState.topScreenIdentifier.screen
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own camera.
     */
    private val camera = CameraStandIn()

    private fun grantBluetooth() {
        // Grants scan and connect plus both location permissions on the shadow application, so the
        // app's permission checks pass.
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }

    /** Puts the screen on top of the navigation and shows it, as after the activity is recreated. */
    private fun open(screen: Screen, params: ScreenParams? = null) {
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, params)) }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    /** Lets the phone's clock run on (the app's waits and timeouts) until the condition holds. */
    private fun waitFor(timeoutMs: Long = 20_000, condition: () -> Boolean) = rule.waitUntil(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun pair() {
        grantBluetooth()
        camera.start()
        open(Screen.BluetoothPairing)
        // Pairing counts as done once the success screen is on top; callers rely on this before
        // reading the stores.
        waitFor { top == Screen.BluetoothPairSuccess }
    }

    /**
     * runBlocking lets plain test code read the repository's camera list.
     */
    private fun cameraList() = runBlocking { navigation.events.dataRepository.getAllCameraList() }

    @Test
    fun pairsTheAdvertisingCameraAndListsItsDetails() {
        pair()
        rule.onNodeWithText(rule.activity.getString(R.string.menu_pair_complete_title)).assertIsDisplayed()
        // The store keeps only the last five characters of the camera's serial number, so serialNo
        // must equal camera.serialNumber.takeLast(5).
        assertEquals(camera.serialNumber.takeLast(5), getStoredCameraInfos().single().serialNo)

        // The camera list can fill after the success screen appears, so it is polled before it is
        // read.
        waitFor { cameraList().isNotEmpty() }
        val listed = cameraList().single()
        assertEquals(camera.productName, listed.model_name)
        assertEquals(camera.yNumber, listed.y_number)
        assertEquals(camera.firmwareVersion, listed.fw_version)
    }

    @Test
    fun theFirstPairingEndsTheDrawerTutorialAndTheCameraRowShowsTheFirmwareVersionAndOpensTheFirmwareScreen() {
        pair()
        // Closing the completion dialog leads to the top bar whose menu icon is clicked next.
        rule.onNodeWithText(rule.activity.getString(R.string.menu_pair_complete_ok)).performClick()
        rule.waitForIdle()

        // the menu icon of the gallery's top bar, then the drawer's camera row
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        // the camera's firmware 1.10, read over the link
        val version = rule.activity.getString(R.string.menu_top_03) + rule.activity.getString(R.string.menu_top_04, 1, 10)
        // The row's text is menu_top_03 followed by menu_top_04 formatted with 1 and 10. Counting
        // matching nodes lets the poll wait, instead of failing before the version has been read.
        waitFor { rule.onAllNodesWithText(version).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo brings the firmware row into view in the drawer before it is clicked.
        rule.onNodeWithText(rule.activity.getString(R.string.menu_top_02)).performScrollTo().performClick()
        waitFor { top == Screen.FirmwareUpdate }
    }

    @Test
    fun aCameraThatNeverAnswersEndsOnTheFailScreen() {
        // answers is set before start, so the camera is silent from the outset.
        camera.answers = false
        grantBluetooth()
        camera.start()
        open(Screen.BluetoothPairing)

        // This allows twice the default 20 000 ms for the fail screen to appear.
        waitFor(40_000) { top == Screen.BluetoothPairFail }
        // A failed pairing must leave no stored camera and no connected flag.
        assertTrue(getStoredCameraInfos().isEmpty())
        assertFalse(DKMPApp.InternetConnectivityState.bleConnected)
    }

    @Test
    fun setsTheCameraClockWhenTheCameraAsks() {
        pair()
        // Once paired, the camera requests a date sync, which the phone answers by writing the
        // UTC_TIMEZONE value.
        camera.askDateSync()

        // The poll waits for the full 12-byte write, not just any write.
        waitFor { camera.written(CameraStandIn.UTC_TIMEZONE)?.size == 12 }
        val sent = camera.written(CameraStandIn.UTC_TIMEZONE)!!
        // The first two bytes are the year, low byte first. Masking with 0xff stops a byte above
        // 127 from sign-extending into a negative Int before the shift.
        val year = (sent[0].toInt() and 0xff) or ((sent[1].toInt() and 0xff) shl 8)
        assertEquals(ZonedDateTime.now(ZoneOffset.UTC).year, year)
    }

    @Test
    fun unpairingOnTheRemoveScreenForgetsTheCameraAndCloses() {
        pair()
        waitFor { cameraList().isNotEmpty() }
        // what the drawer's remove row (CameraDeleteAction) opens
        open(Screen.Delete, CameraListParams(CameraListType.DELETESCREEN))

        // The unpair button opens a confirmation, and its OK button starts the removal.
        rule.onNodeWithText(rule.activity.getString(R.string.menu_unpair_one_button)).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(rule.activity.getString(R.string.btn_ok)).performClick()

        // Removal is checked in both stores: the repository's camera list and the Bluetooth
        // layer's stored infos.
        waitFor { cameraList().isEmpty() && getStoredCameraInfos().isEmpty() }
        // Next, the SDK manager must report no connected camera, and the connected-device setting
        // must be cleared.
        waitFor { FFSdkWrapperAndroidManager.getConnectedCameraInfo() == null }
        assertFalse(navigation.events.dataRepository.localSettings.hasConnectedDevice)
        // the screen closes with its dialog once the camera is gone
        waitFor { top != Screen.Delete }
        // menu_unpair_one_desc is the dialog's text, so its absence shows the dialog has closed
        // too.
        rule.onNodeWithText(rule.activity.getString(R.string.menu_unpair_one_desc)).assertDoesNotExist()
    }

    @Test
    fun refusedNearbyDevicesPermissionLeadsToTheCheckerInsteadOfAScan() {
        // Only scan and connect are denied. The camera still advertises, so any LE scan that did
        // start would find it.
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>())
            .denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        camera.start()
        // This is changed before recreate so the recreated activity reads the new value.
        navigation.events.dataRepository.localSettings.isFirstConnectedDevice = false
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()

        // the menu icon of the gallery's top bar, then the drawer's camera row
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        rule.onNodeWithText(rule.activity.getString(R.string.menu_bluetooth_settings_not_allowed_a_02))
            .performScrollTo().performClick()
        rule.waitForIdle()

        // The drawer row must lead to the permissions checker with the Android 12 nearby-devices
        // title, and the shadow scanner must hold no active scan.
        assertEquals(Screen.BluetoothPairingPermissionsChecker, top)
        rule.onNodeWithText(rule.activity.getString(R.string.permission_nearby_initial_android12_title)).assertIsDisplayed()
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans.isEmpty())
    }

    /** The checker finds everything granted while it is drawn and hands over to pairing at once. */
    @Test
    @Config(application = OnboardedApp::class)
    fun drawersPairCameraRowWithPermissionsGrantedPairsTheCamera() {
        grantBluetooth()
        camera.start()
        // the app reads Bluetooth's switch at its start
        rule.activityRule.scenario.recreate()
        // At the xxhdpi density of 3, 32 dp is 96 px, measured from the root's top-left corner.
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        rule.onNodeWithText(rule.activity.getString(R.string.menu_top_pair)).performScrollTo().performClick()

        waitFor { top == Screen.BluetoothPairSuccess }
        // Pairing through the drawer must end with the same stored record as pair(): the last five
        // serial characters.
        assertEquals(camera.serialNumber.takeLast(5), getStoredCameraInfos().single().serialNo)
    }
}
