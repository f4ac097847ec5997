/*
 * Seeds the local database with one film album and two frame records backed by real JPEG files
 * before MainActivity starts, then drives the album tab to that film's detail grid. The media rule
 * sits between PhoneHost and the Compose rule, so the permissions and rows exist when the app
 * first queries. openTheFilm is the path every test shares: album tab, mask closed, film arrow,
 * film row, then a scroll to the end of the grid where the two stored frames sit. From there the
 * tests delete a frame, add one with an unreadable thumbnail, or try a two-finger touch. They
 * check the database, the picture count and the top screen.
 */
package screens

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.File
import org.junit.Assert.assertEquals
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

/** The film detail (the pictures of one film) opened from the film album list, and deleting from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class FilmDetailScreenTest {

    /**
     * These are getters, so the application, its model and the database are looked up again on
     * every use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: a 36-frame film "a-1" holding frames 1 and 2. */
    @get:Rule(order = 1)
    val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                // Granted before launch, so the app already holds the media permissions when it
                // starts.
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                // The album is saved before its frames, under the name a-1 that each frame row
                // also carries.
                setAlbum(localDb, Album(0, "a-1", "240105", "20240105T101010", 1, "FILM_ALBUM", 36, "Summer"))
                for (frame in 1..2) {
                    // Each frame is written as a real JPEG file, and the same file's bytes are
                    // stored as its thumbnail.
                    val file = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), "DSCF000$frame.JPG"), emptyMap())
                    setGallery(localDb, GalleryWithThumbnail(
                        0, 1, file.name, "20240105T10101$frame", "FILM_ALBUM", "image/jpeg", file.readBytes(), file.path, "a-1",
                        1, 1, file.name, frame, 64, 48, 64, 48, "", 1, 1
                    ))
                }
                // The rest of the chain, including the activity launch, runs only after seeding is
                // done.
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Idling inside the condition flushes recomposition between polls, for up to twenty seconds in
     * total.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) { rule.waitForIdle(); condition() }

    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Uses the unmerged tree, so each frame's thumbnail counts as its own node.
     */
    private fun pictures() = rule.onAllNodes(hasContentDescriptionExactly("Image"), useUnmergedTree = true).fetchSemanticsNodes().size

    private val top get() = navigation.navigationState.topScreenIdentifier.screen

    private fun openTheFilm() {
        // album tab, mask closed, the film row's "more" arrow (the only row with pictures), then the film's row
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        // The mask is closed through the events directly instead of by tapping the UI.
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
        rule.onAllNodes(hasContentDescriptionExactly(">") and hasClickAction())[0].performClick()
        // The row's text is the album's two string fields, 240105 and Summer, run together.
        waitFor { rule.onAllNodes(hasText("240105Summer")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("240105Summer").performClick()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.FilmDetail }
        // the frames run from the film's last (36) down to 1: scroll to the end, where frames 1 and 2 are
        rule.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToIndex(35)
        // Exactly two pictures appear once scrolled, because only frames 1 and 2 have records.
        waitFor { pictures() == 2 }
    }

    @Test
    fun filmRowOpensItsPicturesAndDeletingOneRemovesIt() {
        openTheFilm()
        // select mode, tap frame 1's picture, the header's "more" icon, its delete entry, then the dialog's OK
        rule.onNodeWithText(text(R.string.galbum_film_detail_select)).performClick()
        rule.waitForIdle()
        // onLast picks frame 1, because the grid runs from the last frame down to 1.
        rule.onAllNodes(hasContentDescriptionExactly("Image"), useUnmergedTree = true).onLast().performClick()
        rule.waitForIdle()
        val cancel = text(R.string.galbum_select_one_02)
        // the header's "more" icon is the first tappable node beside its cancel text
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(cancel)) and !hasText(cancel)).onFirst().performClick()
        rule.onNodeWithText(text(R.string.galbum_large_view_10)).performClick()
        rule.onNodeWithText(text(R.string.galbum_delete_android_ok)).performClick()
        // Waits on the database, since deletion is complete once one record is left.
        waitFor { getAllGalleryList(localDb).size == 1 }
        // The remaining record's film index is 2, which shows that the selected frame 1 was the
        // one removed.
        assertEquals(listOf(2), getAllGalleryList(localDb).map { it.gallery_film_index })
        // The grid then shows a single picture.
        waitFor { pictures() == 1 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureWhoseThumbnailCannotBeReadIsLeftBlankInSelectMode() {
        // Added after the app has started, as a third frame whose stored thumbnail is only three
        // bytes that are no image.
        val file = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), "DSCF0003.JPG"), emptyMap())
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, file.name, "20240105T101013", "FILM_ALBUM", "image/jpeg", byteArrayOf(1, 2, 3), file.path, "a-1",
            1, 1, file.name, 3, 64, 48, 64, 48, "", 1, 1
        ))
        openTheFilm()
        rule.onNodeWithText(text(R.string.galbum_film_detail_select)).performClick()
        rule.waitForIdle()
        // Three frames sit at the end of the grid, but only two Image nodes exist, so the
        // unreadable frame is left blank.
        assertEquals(2, pictures())
    }

    @Test
    fun aTwoFingerTouchOnAPictureOpensNothingAndATapOpensItsDetails() {
        openTheFilm()
        val picture = rule.onAllNodes(hasContentDescriptionExactly("Image"), useUnmergedTree = true).onLast()
        // Two pointers go down 8px apart and pointer 1 lifts first, which forms a two-finger touch
        // rather than a tap.
        picture.performTouchInput {
            down(0, center)
            down(1, center + Offset(8f, 0f))
            up(1)
            up(0)
        }
        rule.waitForIdle()
        // Still on the film detail, so the two-finger touch opened nothing.
        assertEquals(Screen.FilmDetail, top)
        picture.performClick()
        // A single tap opens that picture's information list.
        waitFor { top == Screen.InformationList }
    }
}
