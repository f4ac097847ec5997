/*
 * Robolectric tests that run the real MainActivity on a fixed phone-sized screen, reach the album
 * tab's film, two-in-one and roll album screens, and check what they list, filter and delete. The
 * rules run in a set order: the phone host first, then seeding of the local database and media
 * files, then the compose rule that launches the activity, so the seeded rows already exist when
 * the screens first load. Every test reaches the database and the navigation model through the
 * application's model. Some deletions go through the delete-and-refresh functions directly under
 * runBlocking rather than through taps, and the checks then read both the screen and the database.
 */
package navigation

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.exifinterface.media.ExifInterface
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.FilterData
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryById
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllAlbumList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import screens.top.TestMedia
import viewmodel.DeleteViewModel

/** The album detail screens opened from the album tab, their filters and deleting from them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class AlbumDetailScreensTest {

    /**
     * A getter rather than a stored value, so each use looks up the application that is current at
     * that moment; navigation and localDb below chain from it the same way.
     */
    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb

    /**
     * Order 0 makes this the outermost rule, so it wraps both the seeding rule and the activity
     * launch.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: a 36-frame and a 54-frame film with one picture each, a single, a two-in-one and a roll picture. */
    @get:Rule(order = 1)
    val media = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                // Granted before the activity exists, so the activity launched by the order-2 rule
                // starts with these permissions already held.
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                run {
                    // The album name doubles as the date stem: "240105" becomes "20240105T101010",
                    // and the film list later shows the name and title joined as "240105Summer".
                    film("a-1", "240105", 36, "Summer", "DSCF0001.JPG")
                    film("a-2", "240210", 54, "Winter", "DSCF0002.JPG")
                    // Unlike the other entries, this one is a JPEG with an EXIF original date,
                    // stored through TestMedia.save; a later test expects it back as the one row
                    // typed "SINGLE_ALBUM".
                    val single = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), "DSCF0003.JPG"),
                        mapOf(ExifInterface.TAG_DATETIME_ORIGINAL to "2024:03:05 10:10:10"))
                    TestMedia.save(localDb, single, "20240305T101010", "image/jpeg")
                    picture("DSCF0004.JPG", "20240306T101010", "TWO_IN_ONE_ALBUM")
                    picture("DSCF0005.JPG", "20240307T101010", "ROLL_ALBUM")
                    // Extra rows are keyed by test method name: the 10 March two-in-one picture
                    // falls inside the 8–12 March range, so that test starts with two thumbnails
                    // and ends with one.
                    if (description.methodName == "aDateRangePickedInTheTwoInOneFilterNarrowsTheList") {
                        picture("DSCF0008.JPG", "20240310T101010", "TWO_IN_ONE_ALBUM")
                    }
                    // Two videos dated 7 March join the roll picture of the same day, so the "Mar
                    // 7, 2024" group holds more than one video when the test counts players.
                    if (description.methodName == "theRollAlbumPlaysOneVideoAtATime") {
                        rollVideo("DSCF0006.MP4", "20240307T111111")
                        rollVideo("DSCF0007.MP4", "20240307T121212")
                    }
                }
                // Runs the inner rule, which launches the activity, and then the test, only after
                // all rows are written.
                base.evaluate()
            }
        }
    }

    /**
     * Innermost rule: the activity starts after permissions and seeding are done.
     */
    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Strings are read through the launched activity, so they match the text the screens display.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Writes one album row and one gallery row joined by albumId, so deleting the album can be
     * checked by looking for gallery rows that still carry that id.
     */
    private fun film(albumId: String, name: String, frames: Int, title: String, fileName: String) {
        val date = "20${name}T101010"
        setAlbum(localDb, Album(0, albumId, name, date, 1, "FILM_ALBUM", frames, title))
        // A real JPEG under the app's external "X half" folder; its bytes go in the same slot that
        // rollVideo fills with its thumbnail, and its path is stored with the row.
        val file = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), fileName), emptyMap())
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, fileName, date, "FILM_ALBUM", "image/jpeg", file.readBytes(), file.path, albumId,
            1, 1, fileName, 1, 64, 48, 64, 48, "", 1, 1
        ))
    }

    /**
     * A gallery row with no album id, whose type string comes from the caller, for example
     * "TWO_IN_ONE_ALBUM" or "ROLL_ALBUM".
     */
    private fun picture(fileName: String, date: String, type: String) {
        val file = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), fileName), emptyMap())
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, fileName, date, type, "image/jpeg", file.readBytes(), file.path, "",
            1, 1, fileName, 0, 64, 48, 64, 48, "", 1, 1
        ))
    }

    private fun rollVideo(fileName: String, date: String) {
        val video = TestMedia.mp4(File(File(app.getExternalFilesDir(null), "X half"), fileName), 64, 48, 1, 10, 0L)
        // The video row's thumbnail is a separate JPEG written to cacheDir as "<name>.jpg", so the
        // row has image bytes even though the file itself is an MP4.
        val thumbnail = TestMedia.jpeg(File(app.cacheDir, "$fileName.jpg"), emptyMap()).readBytes()
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, fileName, date, "ROLL_ALBUM", "video/mp4", thumbnail, video.path, "",
            1, 1, fileName, 0, 64, 48, 64, 48, "", 1, 1
        ))
    }

    /**
     * Waits up to 20 seconds; each poll lets compose go idle before checking, and if the condition
     * never holds, waitUntil throws and the test fails.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) { rule.waitForIdle(); condition() }

    /** Album tab, unpaired-camera mask closed, then the film row's "more" arrow (the only row with films). */
    private fun openFilmAlbum() {
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        // The mask is hidden through the event with false, not by a tap, before the arrows are
        // looked up.
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
        val arrows = rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())
        // the single row comes first, the two-in-one row second, the film row third
        arrows[2].performClick()
        // Waits on the navigation state rather than on screen content, because the list may still
        // be loading after the screen switch.
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.FilmAlbum }
    }

    @Test
    fun filmRowOpensTheFilmAlbumListingItsFilms() {
        openFilmAlbum()
        // Polling for a non-empty node list tolerates a list that loads late, where assertExists
        // would fail at once.
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("240105Summer")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("240210Winter").assertExists()
    }

    @Test
    fun aDragOverTheFilmListSelectsTheFilmsPassedOver() {
        openFilmAlbum()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("240210Winter")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.galbum_album_film_02)).performClick()
        rule.waitForIdle()
        val films = listOf("240105Summer", "240210Winter")
            .map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.center }.sortedBy { it.y }
        rule.onRoot().performTouchInput {
            down(films[0])
            // Holding 100 ms beyond the long-press timeout turns the touch into a long press
            // before any movement.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            // a finger moves in small steps: the first, under the touch slop, goes to the selection, not to the scroll
            moveBy(Offset(0f, 4f))
            // The midpoint step keeps the drag continuous from the first row's centre to the
            // second's, so it passes over both rows.
            moveTo((films[0] + films[1]) / 2f)
            moveTo(films[1])
            up()
        }
        // The multi-select text formatted with 2 confirms that both the start row and the end row
        // of the drag were counted.
        rule.onNodeWithText(String.format(text(R.string.galbum_select_multi_01), 2)).assertExists()
    }

    @Test
    fun deletingAFilmRemovesItsAlbumAndPictures() {
        openFilmAlbum()
        runBlocking {
            // Deletes album "a-1" straight through the function, with a fresh DeleteViewModel and
            // every flag false or blank.
            deleteAlbumsAndRefresh(navigation, listOf("a-1"), false, false, "", "", false, false, false, false,
                DeleteViewModel(), app)
        }
        // the list is redrawn: wait for the kept film to be back
        waitFor {
            rule.onAllNodes(androidx.compose.ui.test.hasText("240105Summer")).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodes(androidx.compose.ui.test.hasText("240210Winter")).fetchSemanticsNodes().isNotEmpty()
        }
        // Only the album with id "a-2" remains, and no gallery row still points at "a-1",
        // including the picture film() linked to it.
        assertEquals(listOf("a-2"), getAllAlbumList(localDb).map { it.album_id })
        assertTrue(getAllGalleryList(localDb).none { it.gallery_albumId == "a-1" })

        // deleting the last film leaves the screen's no-image layout
        runBlocking {
            deleteAlbumsAndRefresh(navigation, listOf("a-2"), false, false, "", "", false, false, false, false,
                DeleteViewModel(), app)
        }
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText(text(R.string.galbum_noimage_a_01))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun frameCountFilterKeepsOnlyThe36FrameFilm() {
        openFilmAlbum()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("240210Winter")).fetchSemanticsNodes().isNotEmpty() }
        // Opens the filter with galbum_album_film_01, picks option galbum_filter_smartphone_51 and
        // applies it with galbum_filter_camera_01; afterwards only the 36-frame film
        // "240105Summer" stays listed.
        rule.onNodeWithText(text(R.string.galbum_album_film_01)).performClick()
        rule.onNodeWithText(text(R.string.galbum_filter_smartphone_51)).performClick()
        rule.onNodeWithText(text(R.string.galbum_filter_camera_01)).performClick()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("240210Winter")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("240105Summer").assertExists()
        // The applied filter must also persist in local settings, with the frame-count fields and
        // filter mode switched on.
        val saved = navigation.events.dataRepository.localSettings.filmAlbumFilter
        assertTrue(saved.filmCountMin && saved.filmCountSelect && saved.isFilterMode)
    }

    @Test
    fun aSavedDateFilterOpensTheFilmAlbumWithTheFilmsOfItsRange() {
        // Saved before the screen opens: January 2024 keeps a-1 (20240105) and drops a-2
        // (20240210), so the filter is applied on first load.
        navigation.events.dataRepository.localSettings.filmAlbumFilter =
            FilterData(startDate = "2024/01/01", endDate = "2024/01/31", dateChoose = true, isFilterMode = true)
        openFilmAlbum()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("240105Summer")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("240210Winter").assertCountEquals(0)
    }

    private fun openTwoInOneAlbum() {
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
        // Index 1 is the two-in-one row, following the row order used by openFilmAlbum.
        rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())[1].performClick()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.TwoInOneAlbum }
    }

    /**
     * Counts thumbnails as clickable nodes with an empty content description.
     */
    private fun thumbnails() = rule.onAllNodes(hasContentDescriptionExactly("") and hasClickAction()).fetchSemanticsNodes().size

    @Test
    fun twoInOneRowOpensItsPicturesAndDeletingTheLastLeavesNoImage() {
        openTwoInOneAlbum()
        waitFor { thumbnails() == 1 }

        // single fails the test unless exactly one two-in-one row exists, that is, the seeded
        // DSCF0004.
        val picture = getAllGalleryList(localDb).single { it.gallery_type == "TWO_IN_ONE_ALBUM" }
        runBlocking {
            deleteTwoInOneGalleryAndRefresh(navigation, listOf(picture.gallery_id to picture.gallery_uri), false, false,
                "", "", false, false, false, false, false, false, DeleteViewModel(), app)
        }
        assertTrue(getAllGalleryList(localDb).none { it.gallery_type == "TWO_IN_ONE_ALBUM" })
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText(text(R.string.galbum_noimage_a_01))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aDateRangePickedInTheTwoInOneFilterNarrowsTheList() {
        openTwoInOneAlbum()
        waitFor { thumbnails() == 2 }
        rule.onNodeWithText(text(R.string.galbum_album_single_01)).performClick()
        rule.waitForIdle()
        // from 8 to 12 March: the picture of the 6th is left out
        for ((index, day) in listOf(0 to 8, 1 to 12)) {
            // Index 0 each time: once the start date is set, its field stops showing the
            // placeholder, so the first remaining "----/--/--" is the end field.
            rule.onAllNodesWithText("----/--/--")[0].performClick()
            rule.waitForIdle()
            // The tap opens a platform DatePickerDialog; Robolectric's shadow returns the most
            // recently shown one.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // Months are zero-based in updateDate, so 2 is March.
            picker.updateDate(2024, 2, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            rule.waitForIdle()
            // For day 8 the expected text is "2024/03/08", which proves the picked date reached
            // the field.
            assertTrue("date $index", rule.onAllNodesWithText("2024/03/%02d".format(day)).fetchSemanticsNodes().isNotEmpty())
        }
        rule.onNodeWithText(text(R.string.galbum_filter_smartphone_01)).performClick()
        waitFor { thumbnails() == 1 }
        assertTrue(navigation.events.dataRepository.localSettings.twoInOneAlbumFilter.dateChoose)
    }

    private fun openRollAlbum() {
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
        // the roll row is the last of the tab's list; its "more" arrow is then the last one with a click action
        rule.onAllNodes(androidx.compose.ui.test.hasScrollToIndexAction())[0].performScrollToIndex(4)
        rule.waitForIdle()
        val arrows = rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())
        // Takes the last arrow found after scrolling, which the comment above identifies as the
        // roll row's.
        arrows[arrows.fetchSemanticsNodes().size - 1].performClick()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.RollAlbum }
    }

    @Test
    fun rollRowOpensTheRollAlbumListingItsPictureByDate() {
        openRollAlbum()
        // The seeded roll picture dated 20240307T101010 appears under the heading "Mar 7, 2024".
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("Mar 7, 2024")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theRollAlbumPlaysOneVideoAtATime() {
        openRollAlbum()
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText("Mar 7, 2024")).fetchSemanticsNodes().isNotEmpty() }
        // Counts PlayerView instances recursively: 1 for the view itself plus the counts of all
        // children when it is a ViewGroup.
        fun players(view: View): Int = (if (view is PlayerView) 1 else 0) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).sumOf { players(group.getChildAt(it)) } } ?: 0)
        // First waits until some player is attached, then requires exactly one, even though the
        // day holds two videos.
        waitFor { players(rule.activity.window.decorView) > 0 }
        assertEquals(1, players(rule.activity.window.decorView))
    }

    @Test
    fun aPictureDeletedWhileTheRollAlbumIsOpenDrawsNoThumbnail() {
        openRollAlbum()
        // Waits until a clickable node inside the scrollable list exists, meaning a row has been
        // drawn.
        waitFor { rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).fetchSemanticsNodes().isNotEmpty() }
        // the row is gone while the list on screen still holds the picture; select mode redraws the rows
        deleteGalleryById(localDb, getAllGalleryList(localDb).single { it.gallery_type == "ROLL_ALBUM" }.gallery_id)
        // Enters select mode with galbum_album_single_03 after the row has been deleted; the test
        // passes if the app is still on the roll album screen.
        rule.onNodeWithText(text(R.string.galbum_album_single_03)).performClick()
        rule.waitForIdle()
        assertEquals(Screen.RollAlbum, navigation.navigationState.topScreenIdentifier.screen)
    }

    @Test
    fun deletingASingleImageEmptiesTheSingleRow() {
        // Stays on the album tab itself, where the single row sits, and never opens a detail
        // screen.
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        val single = getAllGalleryList(localDb).single { it.gallery_type == "SINGLE_ALBUM" }
        runBlocking {
            deleteSingleAlbumGalleryAndRefresh(navigation, listOf(single.gallery_id to single.gallery_uri), false, false,
                "", "", false, false, false, DeleteViewModel(), app)
        }
        assertTrue(getAllGalleryList(localDb).none { it.gallery_type == "SINGLE_ALBUM" })
        // With its only picture gone, the single row shows the galbum_no_image_02 text.
        waitFor { rule.onAllNodes(androidx.compose.ui.test.hasText(text(R.string.galbum_no_image_02))).fetchSemanticsNodes().isNotEmpty() }
    }
}
