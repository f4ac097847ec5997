/*
 * Seeds a single JPEG, a single MP4 and one contact sheet record before the app starts, then opens
 * the single and contact sheet albums from the album tab and checks what they list. openAlbumTab
 * closes the mask through the events so the rows' tappable arrows can be counted: the single
 * album's arrow is the first and the contact sheet's is the last. Tests find entries by their
 * displayed dates, delete the sheet through deleteContactSheetsAndRefresh, and drive the single
 * album's filter. The filter's saved choice is then read back from the local settings.
 */
package screens

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.File
import kotlinx.coroutines.runBlocking
import navigation.deleteContactSheetsAndRefresh
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import screens.top.TestMedia
import viewmodel.DeleteViewModel

/** The single and contact sheet albums opened from the album tab, and the single album's filter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class SingleAndContactSheetAlbumTest {

    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb
    /**
     * A getter, so the folder always sits under the application's current external files
     * directory.
     */
    private val folder get() = File(app.getExternalFilesDir(null), "X half")

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: a single JPEG of 5 March, a single MP4 of 8 March and a contact sheet of 10 March. */
    @get:Rule(order = 1)
    val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Permissions are in place before launch, so the app's first media query can run.
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                // Each file is saved with the capture time given here, and the single album lists
                // it under that date.
                TestMedia.save(localDb, TestMedia.jpeg(File(folder, "DSCF0003.JPG"), emptyMap()), "20240305T101010", "image/jpeg")
                TestMedia.save(localDb, TestMedia.mp4(File(folder, "DSCF0006.MP4"), 64, 48, 1, 10, 0L), "20240308T101010", "video/mp4")
                val sheet = TestMedia.jpeg(File(folder, "DSCF0007.JPG"), emptyMap())
                // The sheet is stored directly as a CONTACT_SHEET_ALBUM record, the type the
                // deletion test later looks it up by.
                setGallery(localDb, GalleryWithThumbnail(
                    0, 1, sheet.name, "20240310T101010", "CONTACT_SHEET_ALBUM", "image/jpeg", sheet.readBytes(), sheet.path, "",
                    1, 1, sheet.name, 0, 64, 48, 64, 48, "", 36, 1
                ))
                // The activity launches only after all three records exist.
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Idles before each poll so recomposition is flushed, for up to twenty seconds.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) { rule.waitForIdle(); condition() }

    /**
     * True once any node's merged text equals the given text exactly.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** Album tab, unpaired-camera mask closed; the "more" arrows that can be tapped are the rows with pictures. */
    private fun openAlbumTab() {
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
    }

    private fun openSingleAlbum() {
        openAlbumTab()
        // Index 0 is the single row's arrow, the first tappable one.
        rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())[0].performClick()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.SingleAlbum }
    }

    @Test
    fun singleRowOpensTheSingleAlbumByCaptureDate() {
        openSingleAlbum()
        // Both singles appear under their capture dates in year.month.day form.
        waitFor { shown("2024.03.05") && shown("2024.03.08") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSinglePictureWhoseThumbnailCannotBeReadIsListedBlank() {
        val file = TestMedia.jpeg(File(folder, "DSCF0009.JPG"), emptyMap())
        // An extra SINGLE_ALBUM record whose thumbnail is three bytes that are no image, captured
        // before the other singles.
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, file.name, "20240301T101010", "SINGLE_ALBUM", "image/jpeg", byteArrayOf(1, 2, 3), file.path, "",
            1, 1, file.name, 0, 64, 48, 64, 48, "", 1, 1
        ))
        openSingleAlbum()
        // The bad record's date shows beside the JPEG's, so its blank picture is still listed.
        waitFor { shown("2024.03.01") && shown("2024.03.05") }
    }

    private fun openContactSheetAlbum() {
        openAlbumTab()
        // Scrolling to index 3 brings the contact sheet row onto the screen, so its arrow can be
        // found.
        rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(3)
        rule.waitForIdle()
        // the contact sheet row is the last row with pictures: its arrow is the last one that can be tapped
        val arrows = rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())
        arrows[arrows.fetchSemanticsNodes().size - 1].performClick()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.ContactSheetAlbum }
    }

    @Test
    fun contactSheetRowOpensTheContactSheetAlbum() {
        openContactSheetAlbum()
        // The heading is built from the date format resource with the sheet's day and year, in the
        // same way the screen formats it.
        waitFor { shown(String.format(text(R.string.grab_thumbnail_date_2_31_mar), 10, 2024)) }
    }

    @Test
    fun deletingTheContactSheetLeavesTheNoImageLayout() {
        openContactSheetAlbum()
        // single fails the test unless exactly one contact sheet record exists.
        val sheet = getAllGalleryList(localDb).single { it.gallery_type == "CONTACT_SHEET_ALBUM" }
        runBlocking {
            // runBlocking runs the call on the test thread, passing the sheet's id and uri as its
            // only entry.
            navigation.deleteContactSheetsAndRefresh(listOf(sheet.gallery_id to sheet.gallery_uri), false, DeleteViewModel(), app)
        }
        // The record is already gone when the call returns.
        assertTrue(getAllGalleryList(localDb).none { it.gallery_type == "CONTACT_SHEET_ALBUM" })
        // With no sheets left, the screen falls back to its no-image layout.
        waitFor { shown(text(R.string.galbum_noimage_a_01)) }
    }

    @Test
    fun mp4FilterKeepsOnlyTheSingleVideo() {
        openSingleAlbum()
        waitFor { shown("2024.03.05") }
        // Three taps through the filter, each found by its resource text.
        rule.onNodeWithText(text(R.string.galbum_album_single_01)).performClick()
        rule.onNodeWithText(text(R.string.galbum_filter_smartphone_22)).performClick()
        rule.onNodeWithText(text(R.string.galbum_filter_smartphone_01)).performClick()
        // The JPEG's date disappears first, then the video's date must still be shown.
        waitFor { !shown("2024.03.05") }
        assertTrue(shown("2024.03.08"))
        val saved = navigation.events.dataRepository.localSettings.singleAlbumFilter
        // The saved choice is MP4 only, with JPEG off and filter mode on.
        assertTrue(saved.isMp4 && !saved.isJpeg && saved.isFilterMode)
    }
}
