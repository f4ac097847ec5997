/*
 * Drives the settings drawer of an app that has already been through onboarding, and checks where
 * each row leads and what it saves in localSettings. menu() opens the drawer by tapping the
 * gallery's menu icon and then clicks a row; click() presses the first node showing a string
 * resource's text, and each step waits for the UI to go idle. Results are read from the
 * navigation's top screen, the settings object, the URL loaded into the WebView and the activities
 * Robolectric recorded as started. The rows above the pairing tutorial only respond after
 * pairingTutorialDone() clears isFirstConnectedDevice and recreates the activity.
 */
package com.elsadex.x_half

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams
import screens.menu.FrameDisplay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings drawer and the screens its rows open, after the first start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class MenuTest {

    /**
     * Outer rule, set up before the activity launches.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Getters, because rule.activity only exists once the compose rule has launched it, not while
     * fields are initialized.
     */
    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val settings get() = navigation.events.dataRepository.localSettings
    private val top get() = navigation.navigationState.topScreenIdentifier.screen

    /**
     * Resolves the string in the activity's current locale, so lookups match the text on screen.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * onFirst picks the first match when the same text appears more than once; waitForIdle lets
     * the click's navigation or setting change apply before the caller checks it.
     */
    private fun click(id: Int) {
        rule.onAllNodesWithText(text(id)).onFirst().performClick()
        rule.waitForIdle()
    }

    /** Taps the menu icon of the gallery's top bar, then the drawer row with the given title. */
    private fun menu(id: Int) = menu(text(id))

    private fun menu(title: String) {
        // The point 32 dp by 32 dp from the top-left, converted to pixels for this xxhdpi display.
        rule.onRoot().performTouchInput { click(Offset(32.dp.toPx(), 32.dp.toPx())) }
        rule.waitForIdle()
        // Scrolled into view first, since lower drawer rows may start off screen.
        rule.onNodeWithText(title).performScrollTo().performClick()
        rule.waitForIdle()
    }

    /** The activities the app asked to start, oldest first. */
    private fun startedActivities() =
        generateSequence { shadowOf(rule.activity.application).nextStartedActivity }.toList()

    /** The address the agreement page's WebView was last pointed at; it must name an existing asset. */
    private fun webViewAsset(): String {
        // Depth-first search from the decor view, returning the first WebView it meets.
        fun find(view: View): WebView? =
            view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        // The !! fails when the page has no WebView; lastLoadedUrl is the URL of its latest
        // loadUrl call.
        val url = shadowOf(find(rule.activity.window.decorView)!!).lastLoadedUrl
        // Strips the asset URL prefix, leaving the path inside the app's assets.
        val asset = url.removePrefix("file:///android_asset/")
        // AssetManager.open throws when the asset does not exist, so a bad path fails here; the
        // stream is closed at once.
        rule.activity.assets.open(asset).close()
        return asset
    }

    /** Until a camera was paired the drawer shows the pairing tutorial over its upper rows. */
    private fun pairingTutorialDone() {
        // Saved before the recreate, which rebuilds the drawer with the new value.
        settings.isFirstConnectedDevice = false
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    @Test
    fun themeRowOpensTheThemesAndDarkIsSaved() {
        pairingTutorialDone()
        menu(R.string.menu_top_theme)
        assertEquals(Screen.Theme, top)
        click(R.string.menu_theme_dark)
        // Picking dark is stored straight away in settings.theme.
        assertEquals(Theme.Dark, settings.theme)
    }

    @Test
    fun pairingTutorialKeepsTheUpperRowsShut() {
        // Without pairingTutorialDone the theme row does not open, so the gallery stays on top.
        menu(R.string.menu_top_theme)
        assertEquals(Screen.TopPhotoList, top)
    }

    @Test
    fun saveLocationRowIsShutWithOnlyTheInternalStorage() {
        menu(R.string.menu_top_settings)
        // With only internal storage, tapping the storage row leaves App Settings on top.
        click(R.string.menu_app_storage)
        assertEquals(Screen.AppSetting, top)
    }

    @Test
    fun frameDisplayRowOpensTheFramesAndWhiteIsSaved() {
        pairingTutorialDone()
        menu(R.string.menu_top_frame)
        assertEquals(Screen.FrameDisplay, top)
        click(R.string.menu_frame_white)
        // The setting stores the code of FrameDisplay.WHITE, not the enum value.
        assertEquals(FrameDisplay.WHITE.code, settings.frameDisplay)
    }

    @Test
    fun otherRowsOpenTheirScreensAndBackReturns() {
        // Each pair is a drawer row and the screen it must open. Back must return to the gallery
        // before the next row is tried, since menu() taps the gallery's top bar.
        listOf(
            R.string.menu_top_sharing_setting to Screen.ShareSetting,
            R.string.menu_top_xhalfcamera_quick to Screen.HowToUseCameraScreen,
            R.string.menu_top_activity_record to Screen.ActivityRecord,
            R.string.menu_top_p_p to Screen.Agreement1,
        ).forEach { (row, screen) ->
            menu(row)
            assertEquals(screen, top)
            // Back is sent through the dispatcher on the UI thread, as the system back key would
            // be.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
            assertEquals(Screen.TopPhotoList, top)
        }
    }

    @Test
    fun openSourceLicencesOpenFromAppSettings() {
        menu(R.string.menu_top_settings)
        click(R.string.menu_app_oss)
        assertEquals(Screen.OSS, top)
    }

    @Test
    fun regionChangedFromAppSettingsIsSaved() {
        menu(R.string.menu_top_settings)
        assertEquals(Screen.AppSetting, top)
        click(R.string.menu_app_region)
        assertEquals(Screen.CurrentCountry, top)
        click(R.string.menu_app_region_03)
        assertEquals(Screen.CountrySetting, top)

        // Taps the entry showing USA to open the wheel, which is then scrolled to Japan's ordinal;
        // this relies on the wheel listing countries in Country's declared order.
        rule.onNodeWithText(text(R.string.app_country_screen_usa)).performClick()
        rule.waitForIdle()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(Country.Japan.ordinal)
        click(R.string.drumroll_general_done)
        // After Done and the confirming OK, the region is saved as Japan.
        click(R.string.menu_app_region_set_ok)
        assertEquals(Country.Japan, settings.residenceCountry)
    }

    @Test
    fun locationIntervalPickedIsSaved() {
        menu(R.string.menu_top_settings)
        click(R.string.menu_app_interval)
        assertEquals(Screen.LocationInterval, top)
        click(R.string.menu_app_location_60)
        // The 60 option stores 60 as the position interval.
        assertEquals(60, settings.positionInterval)
    }

    @Test
    fun smartphoneNameOpensAfterSevenTapsAndIsSaved() {
        menu(R.string.menu_top_settings)
        // The name editor only opens after seven taps on the name row, each followed by an idle
        // wait.
        repeat(7) { click(R.string.menu_app_name) }
        assertEquals(Screen.PhoneNameChange, top)
        // Replaces the text of the single editable field.
        rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextReplacement("My phone")
        click(R.string.menu_app_name_03)
        assertEquals("My phone", settings.deviceName)
        // Saving returns to App Settings, which shows the new name.
        assertEquals(Screen.AppSetting, top)
        rule.onNodeWithText("My phone").assertIsDisplayed()
    }

    @Test
    fun privacySwitchTurnsAnalyticsOff() {
        // Analytics starts on, so the switch has to turn it off.
        settings.analyzingInfo = true
        menu(R.string.menu_top_privacy)
        assertEquals(Screen.PrivacyAndSecurity, top)
        // The switch is taken to be the first node whose content description is empty.
        rule.onAllNodes(hasContentDescription("")).onFirst().performClick()
        rule.waitForIdle()
        assertFalse(settings.analyzingInfo)
    }

    @Test
    fun termsOfUseRowOpensTheTermsPage() {
        menu(R.string.menu_top_t_and_c)
        assertEquals(Screen.Agreement, top)
    }

    @Test
    fun howToUseTheAppRowOpensTheWalkthroughAndDoneOnItsLastPageReturns() {
        menu(R.string.menu_top_app)
        assertEquals(Screen.WhereToStart, top)
        // Seven Next Page taps reach the walkthrough's last page, where the done button is shown.
        repeat(7) {
            rule.onNodeWithContentDescription("Next Page").performClick()
            rule.waitForIdle()
        }
        click(R.string.app_wt_08_done)
        assertEquals(Screen.TopPhotoList, top)
    }

    @Test
    fun installRowOpensTheCompanionAppPage() {
        menu(R.string.menu_top_install_xapp)
        assertEquals(Screen.InstallXApp, top)
        rule.onNodeWithText(text(R.string.menu_install_xapp_android_title)).assertIsDisplayed()
    }

    @Test
    fun connectionButtonWithoutNearbyPermissionOpensThePermissionCheck() {
        pairingTutorialDone()
        // Robolectric grants no Bluetooth permissions here, so the connection row leads to the
        // permission check.
        menu(R.string.menu_bluetooth_settings_not_allowed_a_02)
        assertEquals(Screen.BluetoothPairingPermissionsChecker, top)
    }

    @Test
    fun termsPageShowsItsAssetAndTheLanguagePickedOnTheWheel() {
        menu(R.string.menu_top_t_and_c)
        // The terms page opens on the English asset.
        assertEquals("terms/app_la_en.html", webViewAsset())

        rule.onNodeWithText(text(R.string.menu_pp_lang_en)).performClick()
        rule.waitForIdle()
        // Wheel index 0 is the entry that selects Japanese, as the check below shows.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        click(R.string.drumroll_general_done)
        assertEquals("terms/app_la_ja.html", webViewAsset())
    }

    @Test
    fun cancelledLanguageWheelKeepsThePage() {
        menu(R.string.menu_top_t_and_c)
        rule.onNodeWithText(text(R.string.menu_pp_lang_en)).performClick()
        rule.waitForIdle()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        // Cancel closes the wheel without applying the choice it was scrolled to.
        click(R.string.drumroll_general_cancel)
        assertEquals("terms/app_la_en.html", webViewAsset())
    }

    @Test
    fun privacyPolicyOfAMalaysianRegionIsTheMalayPage() {
        // Set before the menu opens, so the policy page chooses its asset from the region.
        settings.residenceCountry = Country.Malaysia
        menu(R.string.menu_top_p_p)
        assertEquals("privacyPolicy/pp_ml_ms.html", webViewAsset())
    }

    @Test
    fun resetRowRestoresTheSettingsAndStartsOverAtTheRegion() {
        // Non-default values are set first, so the reset has something to restore.
        settings.positionInterval = 60
        settings.deviceName = "My phone"
        menu(R.string.menu_top_settings)
        click(R.string.menu_app_initialize)
        click(R.string.menu_app_initialize_confirmation_ok)

        // After the reset the app starts over at the country choice, with the position interval
        // back to 10, lastStartPageIndex 8 and the welcome flag on.
        assertEquals(Screen.CountrySetting, top)
        assertEquals(10, settings.positionInterval)
        assertEquals("", settings.deviceName)
        assertEquals(8, settings.lastStartPageIndex)
        assertTrue(settings.primaryDisplayWelcome)
    }

    /** Puts the screen on top of the navigation and shows it, as after the activity is recreated. */
    private fun open(screen: Screen, params: SystemErrorParams) {
        // The navigation is changed on the UI thread, and the recreate then makes the activity
        // show that screen.
        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(screen, params)) }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    @Test
    fun systemErrorShowsTheScreenAndErrorIdsAsOneCode() {
        // The id strings "144" and "1021" are shown joined as the single code 1441021, and the
        // detail line carries "io".
        open(Screen.SystemError, SystemErrorParams("144", "1021", "io"))
        rule.onNodeWithText(rule.activity.getString(R.string.unexpected_error_code, 1441021)).assertIsDisplayed()
        rule.onNodeWithText(rule.activity.getString(R.string.unexpected_error_detail, "io")).assertIsDisplayed()
    }

    @Test
    fun systemErrorWithoutIdsShowsCodeZero() {
        // With no ids the code shown is 0.
        open(Screen.SystemError, SystemErrorParams())
        rule.onNodeWithText(rule.activity.getString(R.string.unexpected_error_code, 0)).assertIsDisplayed()
    }

    @Test
    fun contactRowOpensTheInquiryAndItsButtonTheSupportPage() {
        // Found by its literal English text rather than by a string resource.
        menu("Customer Support")
        assertEquals(Screen.Inquiry, top)
        // Drains the starts made so far: nextStartedActivity removes each one it returns, and the
        // sequence stops at the first null, so the check below sees only the button's start.
        startedActivities()
        // The only node with the Button role is the support button.
        rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        assertEquals(Intent.ACTION_VIEW, startedActivities().single().action)
    }

    @Test
    fun installedCompanionAppOpensStraightFromTheMenu() {
        // The component is known only to the shadow package manager, and a launcher intent filter
        // makes it resolvable.
        val app = ComponentName("com.elsadex.xapp", "com.elsadex.xapp.Main")
        shadowOf(rule.activity.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // Recreated so the drawer is rebuilt while the companion app is installed.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        // Drains earlier starts so the check below sees only the one made from the menu.
        startedActivities()

        menu(R.string.menu_top_xapp)
        // The companion activity is started while the gallery stays on top.
        assertEquals(Screen.TopPhotoList, top)
        assertEquals("com.elsadex.xapp", startedActivities().single().component?.packageName)
    }

    @Test
    fun shareDirectlyIsSaved() {
        menu(R.string.menu_top_sharing_setting)
        // Choosing direct sharing stores showShareScreen as false.
        click(R.string.menu_share_share)
        assertFalse(settings.showShareScreen)
    }

    @Test
    fun qaRowWithNoBrowserInstalledKeepsTheGallery() {
        // Makes Robolectric throw ActivityNotFoundException for any start that no activity
        // resolves, as when no browser is installed.
        shadowOf(rule.activity.application).checkActivities(true)
        menu(R.string.menu_top_qa)
        // The failed start leaves the gallery on top instead of crashing.
        assertEquals(Screen.TopPhotoList, top)
    }
}
