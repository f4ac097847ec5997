/*
 * Runs the real app start against a local service whose force-update rule depends on which test is
 * running, then checks whether the update page appears and where its button leads. The rules run
 * in order: PhoneHost first, then the OS release is set, then the service file is prepared, and
 * only then does the Compose rule launch MainActivity. This order means the app sees both the
 * release and the rule on its first check. Each test then waits up to ten seconds for the button
 * text, or for the settings' last check time, because the check finishes only after launch.
 */
package navigation

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import host.ServiceHostRule
import host.file
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * The forced app update checked at start (the gallery tab shows it): the app's versionName is 1.0,
 * and the phone runs Android 14.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class ForceUpdateTest {

    /**
     * Order 0 makes this the outermost rule, so it wraps every rule below it, including the
     * activity launch.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    /** The app reads the release once, so the phone has it from the first test on. */
    @get:Rule(order = 1)
    val release = object : ExternalResource() {
        // This is set in before(), ahead of the activity rule at order 3, so the release is
        // already in place when the app first reads it.
        override fun before() = ShadowBuild.setVersionRelease("14.1")
    }

    /**
     * The lambda receives the running test's method name and picks the rule's values from it.
     */
    @get:Rule(order = 2)
    val service = ServiceHostRule { method ->
        val required = if (method != "theRequiredVersionItselfIsNotForced") "1.1" else "1.0"
        // Only the minor-release test limits the rule to Android 10 or later. The other tests
        // leave the OS field empty.
        val os = if (method == "aRuleForAnAndroidVersionAppliesToAMinorRelease") "10" else ""
        file(
            "update/force_update_android.json",
            """[{"required_version":"$required","update_url":"https://store.example/xhalf",
               "target_country":"all","target_os_version_or_later":"$os","target_device_unique_id":""}]"""
        )
    }

    @get:Rule(order = 3)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so every read goes back through the running activity's application and
     * model.
     */
    private val settings get() = (rule.activity.application as DKMPApp).model.navigation.events.dataRepository.localSettings

    @Test
    fun anOlderAppIsSentToTheUpdatePage() {
        val button = rule.activity.getString(R.string.force_update_android_button)
        // The label comes from resources, so the wait matches the string the screen actually
        // shows.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText(button).performClick()
        // No Google Play on this phone: the rule's page opens in a browser tab.
        assertEquals("https://store.example/xhalf", shadowOf(rule.activity).nextStartedActivity.dataString)
    }

    @Test
    fun withGooglePlayTheAppsStorePageOpens() {
        // Registering the vending package makes Google Play appear installed, which turns the
        // button into a market link instead of a browser page.
        shadowOf(rule.activity.packageManager).installPackage(
            androidx.test.core.content.pm.PackageInfoBuilder.newBuilder().setPackageName("com.android.vending").build()
        )
        val button = rule.activity.getString(R.string.force_update_android_button)
        rule.waitUntil(10_000) { rule.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText(button).performClick()
        val store = shadowOf(rule.activity.application).nextStartedActivity
        // The market link names this app's own package, not the update URL from the rule.
        assertEquals("market://details?id=${rule.activity.packageName}", store.dataString)
        assertEquals("com.android.vending", store.`package`)
    }

    /** A rule for Android 10 or later forces the update on the phone's Android 14.1. */
    @Test
    fun aRuleForAnAndroidVersionAppliesToAMinorRelease() {
        val button = rule.activity.getString(R.string.force_update_android_button)
        // Reaching the button is the whole assertion: waitUntil fails the test if the button never
        // appears within ten seconds.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(button).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theRequiredVersionItselfIsNotForced() {
        // A lastForceUpdateTime other than 0 shows the check has run. Without this wait, the
        // empty-button assertion could pass before the check finished.
        rule.waitUntil(10_000) { settings.lastForceUpdateTime != 0L }
        // Lets any recomposition caused by the check settle before the screen is inspected.
        rule.waitForIdle()
        val button = rule.activity.getString(R.string.force_update_android_button)
        assertTrue(rule.onAllNodesWithText(button).fetchSemanticsNodes().isEmpty())
    }
}
