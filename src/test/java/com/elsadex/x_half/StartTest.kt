/*
 * Checks that an already onboarded start opens on the gallery tab, and that switching tabs
 * replaces the top screen rather than stacking it.
 */
package com.elsadex.x_half

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * OnboardedApp marks the first-start pages done, so the app starts past them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {

    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    @Test
    fun startsOnTheGalleryTab() {
        assertEquals(Screen.TopPhotoList, navigation.navigationState.topScreenIdentifier.screen)
        rule.onNodeWithText(rule.activity.getString(R.string.galbum_top_01)).assertIsDisplayed()
    }

    @Test
    fun albumTabAndBackToTheGallery() {
        // Taps the album tab's label, then waits for idle so navigation has settled before top is
        // read.
        rule.onNodeWithText(rule.activity.getString(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        assertEquals(Screen.TopAlbumList, navigation.navigationState.topScreenIdentifier.screen)

        rule.onNodeWithText(rule.activity.getString(R.string.galbum_top_01)).performClick()
        rule.waitForIdle()
        // Going back to the gallery tab leaves the gallery as the only level, so the next Back
        // quits.
        assertEquals(Screen.TopPhotoList, navigation.navigationState.topScreenIdentifier.screen)
        // the album level is gone: only the gallery is left under Back
        assertTrue(navigation.navigationState.nextBackQuitsApp)
    }
}
