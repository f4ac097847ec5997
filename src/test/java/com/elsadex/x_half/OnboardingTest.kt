/*
 * Drives a fresh install through the first-start screens by clicking their localized button texts.
 * After each step it checks the navigation's top screen and the values stored in local settings.
 * Every test begins at Welcome, and the helpers chain the steps so that a test can start on the
 * region or analytics page. The getters go back through the running activity on every call, so
 * they follow the current state rather than a snapshot.
 */
package com.elsadex.x_half

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A first start: Welcome, Terms, region, analytics and the walkthrough, then the gallery. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnboardingTest {

    /**
     * PhoneHost runs first, so the storage volume and startup initializers exist before the
     * activity rule launches MainActivity.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation
    private val settings get() = navigation.events.dataRepository.localSettings
    private val top get() = navigation.navigationState.topScreenIdentifier.screen

    /**
     * Finds the node by its resource text, then waits for idle so navigation and settings have
     * settled before the caller asserts on them.
     */
    private fun click(id: Int) {
        rule.onNodeWithText(rule.activity.getString(id)).performClick()
        rule.waitForIdle()
    }

    private fun toRegion() {
        click(R.string.welcome_start)
        click(R.string.t_and_c_and_pp_agree)
    }

    private fun toAnalytics() {
        toRegion()
        click(R.string.initial_region_next)
    }

    /**
     * Opens the region wheel by tapping the node that shows USA, so the current region must still
     * be USA. It scrolls the wheel to the country's enum ordinal and closes it with the given
     * button. The ordinal works as a wheel index only while the wheel lists the countries in enum
     * order.
     */
    private fun pickOnTheWheel(country: Country, closeWith: Int) {
        rule.onNodeWithText(rule.activity.getString(R.string.app_country_screen_usa)).performClick()
        rule.waitForIdle()
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(country.ordinal)
        click(closeWith)
    }

    @Test
    fun welcomeAndAgreeingToTheTermsLeadToTheRegion() {
        assertEquals(Screen.Welcome, top)
        click(R.string.welcome_start)
        assertEquals(Screen.Terms, top)

        click(R.string.t_and_c_and_pp_agree)
        assertEquals(Screen.CountrySetting, top)
        // Agreeing also stores an entry in the utilization map, keyed by the current region's
        // name, here USA.
        assertTrue(settings.utilizationSpecificationKeyValueMap.contains(settings.residenceCountry.name))
    }

    @Test
    fun regionPickedOnTheWheelIsSaved() {
        toRegion()
        assertEquals(Country.USA, settings.residenceCountry)
        pickOnTheWheel(Country.Japan, R.string.drumroll_general_done)
        // The region is asserted only after Next, the step that leaves the page.
        click(R.string.initial_region_next)

        assertEquals(Country.Japan, settings.residenceCountry)
        // Picking Japan turns analytics on, unlike the USA default checked in the analytics test.
        assertTrue(settings.analyzingInfo)
        assertEquals(Screen.AnalyzingInfo, top)
    }

    @Test
    fun cancelledWheelKeepsTheRegion() {
        toRegion()
        // Cancel closes the wheel without keeping Germany, so Next saves the USA default.
        pickOnTheWheel(Country.Germany, R.string.drumroll_general_cancel)
        click(R.string.initial_region_next)
        assertEquals(Country.USA, settings.residenceCountry)
    }

    @Test
    fun analyticsSwitchIsSavedAndNextOpensTheWalkthrough() {
        toAnalytics()
        // only a Japanese region starts with analytics on
        assertFalse(settings.analyzingInfo)
        rule.onNode(hasContentDescription("")).performClick()
        rule.waitForIdle()
        // The switch tap writes to settings at once, before the analytics button is pressed.
        assertTrue(settings.analyzingInfo)

        click(R.string.initial_analytics_button)
        assertEquals(Screen.UsageInfo, top)
    }

    @Test
    fun walkthroughDoneEndsTheFirstStartOnTheGallery() {
        // Set before the walkthrough opens, so it starts at index 7, where the app_wt_08_done
        // button can be clicked straight away.
        settings.lastStartPageIndex = 7
        toAnalytics()
        click(R.string.initial_analytics_button)
        click(R.string.app_wt_08_done)

        assertEquals(Screen.TopPhotoList, top)
        // Finishing clears the flag that OnboardedApp sets up front, so a later start skips the
        // first-start pages.
        assertFalse(settings.primaryDisplayWelcome)
        rule.onNodeWithText(rule.activity.getString(R.string.galbum_top_01)).assertIsDisplayed()
    }

    @Test
    fun walkthroughStartedPastItsLastPageGoesStraightToTheGallery() {
        // With index 8, pressing the analytics button lands on TopPhotoList without any
        // walkthrough click.
        settings.lastStartPageIndex = 8
        toAnalytics()
        click(R.string.initial_analytics_button)

        assertEquals(Screen.TopPhotoList, top)
        assertFalse(settings.primaryDisplayWelcome)
    }
}
