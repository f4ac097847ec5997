/*
 * Checks the drawer's companion-app row in both of its states. With a launcher activity registered
 * for the companion package, the row opens that activity; without one, the row leads to the
 * install screen. Each test first changes the package manager and then calls restart, so the
 * recreated activity's resume check sees the new state. After that, menu opens the drawer and taps
 * the row found by its resource text.
 */
package navigation.templates

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The drawer's companion app row: it follows whether the app is installed, checked on each resume. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class CompanionAppTest {

    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    /** Marks the pairing tutorial done and restarts the screen, so the resume checks run again. */
    private fun restart() {
        // Cleared before recreate, so the recreated activity starts with the tutorial already
        // marked done.
        navigation.events.dataRepository.localSettings.isFirstConnectedDevice = false
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    private fun menu(id: Int) {
        // Taps 32dp in from the root's top-left corner to open the drawer. The offset is converted
        // to pixels for this xxhdpi screen.
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        // performScrollTo first brings the row into view, in case the drawer list runs past the
        // screen.
        rule.onNodeWithText(rule.activity.getString(id)).performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    fun anInstalledCompanionAppIsOpened() {
        val main = ComponentName("com.elsadex.xapp", "com.elsadex.xapp.Main")
        shadowOf(rule.activity.packageManager).apply {
            // Both the activity and a MAIN/LAUNCHER filter are registered, so a launcher query for
            // the package resolves to main.
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        restart()

        menu(R.string.menu_top_xapp)
        // The started activity's component shows that the row launched the companion activity
        // itself.
        assertEquals(main, shadowOf(rule.activity.application).nextStartedActivity.component)
    }

    @Test
    fun withoutTheCompanionAppItsStorePageIsOffered() {
        restart()
        menu(R.string.menu_top_install_xapp)
        // The top screen is read from the navigation state, which names the screen that the row
        // opened.
        assertEquals(Screen.InstallXApp, navigation.navigationState.topScreenIdentifier.screen)
    }
}
