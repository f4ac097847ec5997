/*
 * Covers pairing with a CameraStandIn that requires security. pairUpToThePasskey grants
 * permissions, starts the camera and opens pairing, then waits until the app shows the security
 * screen and the camera reports its passkey shown. Each test accepts or refuses the passkey on the
 * camera's side and checks the top screen and the stored records. The removal test also has the
 * camera forgotten on the phone before unpairing through the delete screens.
 */
package com.elsadex.x_half

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import camera.CameraStandIn
import com.elsadex.ble.wrapper.getStoredCameraInfos
import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListParams
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListType
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A camera that needs security pairing, played by CameraStandIn: pairing through the passkey
 * screen, its failure, and removing it. Its own class: the app's camera managers keep the
 * secured camera's link from one test to the next (BluetoothCameraTest's cameras pair without).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BluetoothSecurityPairingTest {

    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val startup = object : ExternalResource() {
        // This runs before the activity rule, so each launch starts with the connection flags
        // cleared.
        override fun before() {
            // a new process starts without a link: Robolectric keeps the objects between tests
            DKMPApp.InternetConnectivityState.apply { bleConnected = false; isBleConnecting = false; waitingPailBt = false }
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val top get() = navigation.navigationState.topScreenIdentifier.screen
    /**
     * securityRequired makes this camera ask for security pairing. A new one is built for each
     * test instance.
     */
    private val camera = CameraStandIn(securityRequired = true)

    /** Puts the screen on top of the navigation and shows it, as after the activity is recreated. */
    private fun open(screen: Screen, params: ScreenParams? = null) {
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, params)) }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    /**
     * Each poll runs 100 ms of main-looper time, and waitUntil throws after 20 000 ms.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** Starts pairing up to the passkey screen, which the phone shows while it bonds with the camera. */
    private fun pairUpToThePasskey() {
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        camera.start()
        open(Screen.BluetoothPairing)
        // Both sides must be ready: the app's screen must be on top and the camera must have shown
        // its passkey. Otherwise confirmPasskey could come too early.
        waitFor { top == Screen.BluetoothSecurityPairing && camera.passkeyShown }
        rule.onNodeWithText(rule.activity.getString(R.string.C10_07A_006_xhalf)).assertIsDisplayed()
    }

    private fun cameraList() = runBlocking { navigation.events.dataRepository.getAllCameraList() }

    @Test
    fun pairsOnceThePasskeyIsConfirmed() {
        pairUpToThePasskey()
        // Passing true accepts the passkey on the camera's side.
        camera.confirmPasskey(true)

        waitFor { top == Screen.BluetoothPairSuccess }
        // The stored record must carry the security requirement.
        assertTrue(getStoredCameraInfos().single().isSecurityRequired)
    }

    @Test
    fun aPasskeyNotConfirmedSaysThePairingWasCancelled() {
        pairUpToThePasskey()
        // Passing false refuses the passkey. The app then reports the cancellation with
        // C10_07B_001_xhalf and stores nothing.
        camera.confirmPasskey(false)

        // The poll counts nodes, so it waits through the looper turns the text needs to appear.
        waitFor { rule.onAllNodesWithText(rule.activity.getString(R.string.C10_07B_001_xhalf)).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(getStoredCameraInfos().isEmpty())
    }

    @Test
    fun theCameraIsRemovedOnTheBluetoothDeleteScreenOnceThePhoneHasForgottenIt() {
        pairUpToThePasskey()
        camera.confirmPasskey(true)
        // The test waits until the repository lists the camera as security-required, so removal
        // starts from a finished pairing.
        waitFor { cameraList().any { it.is_security_required } }
        // The camera is forgotten on the phone first, so the delete flow meets a camera the phone
        // no longer holds.
        camera.forgetOnPhone()

        // what the drawer's remove row opens; a camera paired with a passkey goes on to its own screen
        open(Screen.Delete, CameraListParams(CameraListType.DELETESCREEN))
        rule.onNodeWithText(rule.activity.getString(R.string.menu_unpair_one_button)).performClick()
        // For this camera, pressing unpair leads on to BluetoothDelete instead of a plain
        // confirmation.
        waitFor { top == Screen.BluetoothDelete }
        rule.onNodeWithText(rule.activity.getString(R.string.A10_09AP_005_xhalf)).performClick()

        // Both stores must be empty before the screens are checked.
        waitFor { cameraList().isEmpty() && getStoredCameraInfos().isEmpty() }
        // back on the unpair screen, which closes as the camera is gone
        waitFor { top != Screen.BluetoothDelete && top != Screen.Delete }
    }
}
