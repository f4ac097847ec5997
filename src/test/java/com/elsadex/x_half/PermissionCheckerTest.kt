/*
 * Opens the two permission checker screens directly in a started app and checks where each one
 * stops or goes next. Permissions are granted or denied through Robolectric's application shadow
 * before the screen opens. open pushes the screen onto navigation and recreates the activity, so
 * the checker runs against the state just set. Checkers that move on by themselves are awaited
 * with waitFor, which advances the main looper in 100 ms steps so posted and delayed work runs.
 * OnboardedApp keeps the first-start pages out of the way.
 */
package com.elsadex.x_half

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish.BleFinishPermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish.BleFinishPermissionsCheckType
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The WLAN and the pair-finish permission checkers, reading the phone's real permission state. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class PermissionCheckerTest {

    /**
     * Runs before the activity rule launches MainActivity, so storage and startup initializers are
     * ready.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val top get() = navigation.navigationState.topScreenIdentifier.screen

    /**
     * Grants on the application's shadow, which the app's permission checks then see as granted.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>()).grantPermissions(*permissions)

    /** Puts the screen on top of the navigation and shows it, as after the activity is recreated. */
    private fun open(screen: Screen, params: ScreenParams?) {
        // runOnUiThread returns only after navigateToScreen has run, so the recreate below sees
        // the new top screen.
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, params)) }
        // Recreating makes the activity compose again from the navigation state, so the pushed
        // screen is the one shown and checked.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    /**
     * Polls for at most 10 000 ms of wall time. Each poll first runs 100 ms of paused main-looper
     * time, without which delayed navigation would never fire.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @Test
    fun refusedPhotosPermissionStopsTheWlanCheckerOnThePhotosPage() {
        grant(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Notifications and Bluetooth are granted while every photo and video media permission is
        // denied, so the photos page is the first one the checker cannot pass.
        shadowOf(ApplicationProvider.getApplicationContext<DKMPApp>()).denyPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
        )
        open(Screen.WlanConnectPermissionsChecker, WlanPermissionsCheckParams(WlanPermissionsCheckType.CONNECT))

        rule.onNodeWithText(rule.activity.getString(R.string.permission_photos_initial_android13_title)).assertIsDisplayed()
        // The checker stays on top instead of moving on while the photos permission is missing.
        assertEquals(Screen.WlanConnectPermissionsChecker, top)
    }

    @Test
    fun grantedPermissionsAndSwitchesMoveFromTheWlanCheckerToConnecting() {
        grant(
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION,
        )
        // The adapter is reported as enabled as well, on top of the six granted permissions.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        open(Screen.WlanConnectPermissionsChecker, WlanPermissionsCheckParams(WlanPermissionsCheckType.CONNECT))

        // Nothing is tapped; the checker has to reach WlanConnecting on its own.
        waitFor { top == Screen.WlanConnecting }
    }

    @Test
    fun pairFinishCheckerAsksForLocationAllTheTimeOnceThenReturnsToTheTop() {
        // Only foreground location is granted, so the all-the-time location permission is still
        // missing.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        open(Screen.BluetoothPairFinishPermissionsChecker, BleFinishPermissionsCheckParams(BleFinishPermissionsCheckType.NOTE))

        rule.onNodeWithText(rule.activity.getString(R.string.permission_location_initial_always_android_title)).assertIsDisplayed()
        // Showing the page sets this flag in local settings.
        assertTrue(navigation.events.dataRepository.localSettings.hasCheckLocationAlwaysPermission)
        rule.onNodeWithText(rule.activity.getString(R.string.permission_location_initial_always_android_next)).performClick()

        // After Next the checker leaves for TopPhotoList, and waitFor runs the looper until it
        // does.
        waitFor { top == Screen.TopPhotoList }
    }
}
