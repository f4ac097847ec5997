/*
 * Exercises select mode's share and delete actions and the two-in-one collage editor on the
 * gallery tab. Before the activity starts, the media rule registers a content provider under
 * MediaStore.AUTHORITY, inserts two JPEGs into the camera folder, writes the matching files and
 * gallery rows through save, and puts the app on the photo list past the welcome page. Tests tap
 * through the UI by text, or by offsets from the day header in tapPhoto and by grid position in
 * tapTile, then check the chooser intent, the database rows, files on disk or settings. photos
 * keeps the written files in insertion order so tests can compare bytes or count which files
 * survive.
 */
package screens.top

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.File
import media.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.FolderNameUtil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CollageAndShareTest {

    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb
    /**
     * Assigned in the media rule before any test body runs; the app's content resolver calls for
     * the media store authority reach this provider.
     */
    private lateinit var mediaStore: MediaStoreStandIn
    private val photos = mutableListOf<File>()
    /**
     * The folder name for index 0, used for every seeded file's directory and its RELATIVE_PATH
     * under Pictures.
     */
    private val singleFolder = FolderNameUtil("X").getFolderName(0)

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: two photos of 2024-01-05 in the media store and the gallery, on the gallery tab. */
    @get:Rule(order = 1)
    val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
                // Two names at different times of the same day, so both fall under the single Jan
                // 5, 2024 header.
                for ((name, time) in listOf("DSCF0001.JPG" to "101010", "DSCF0002.JPG" to "111111")) {
                    // The media store row is inserted first so that its returned URI can be stored
                    // in the gallery row by save.
                    val uri = mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                        put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/$singleFolder")
                        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    })
                    // Written at the path that RELATIVE_PATH and DISPLAY_NAME describe, so the
                    // media store and the gallery table point at the same file.
                    val photo = TestMedia.jpeg(File(Environment.getExternalStorageDirectory(), "Pictures/$singleFolder/$name"), emptyMap())
                    photos += photo
                    save(photo, "20240105T$time", uri)
                }
                // Set before base.evaluate so the activity opens on the gallery tab instead of the
                // start-up pages.
                navigation.events.dataRepository.localSettings.primaryDisplayWelcome = false
                navigation.navigateToScreen(ScreenIdentifier.Factory.get(Screen.TopPhotoList, null))
                base.evaluate()
            }
        }
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    @Test
    fun sharingDirectlyOffersTheSelectedPicturesToOtherApps() {
        // With the share screen turned off, the share action goes straight to the system chooser
        // instead of the edit screen that EditAndShareTest covers.
        navigation.events.dataRepository.localSettings.showShareScreen = false
        selectBothPhotos()

        rule.onNodeWithText(text(R.string.galbum_large_view_20)).performClick()
        rule.waitForIdle()

        // nextStartedActivity takes the recorded intent; the chooser wraps the actual send intent
        // in EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("image/jpeg", send.type)
        val shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Sorted so that the check does not depend on the order in which the photos were selected.
        assertEquals(listOf("DSCF0001.JPG", "DSCF0002.JPG"), shared.mapNotNull { it.lastPathSegment }.sorted())
        // each URI names the copy made for sharing in the cache
        shared.forEach { uri ->
            assertEquals("com.elsadex.x_half.fileprovider", uri.authority)
            // The URI path is resolved under cacheDir, and the copy's bytes must equal those of
            // the seeded photo with the same name.
            val copy = File(app.cacheDir, uri.path!!)
            assertTrue(copy.readBytes().contentEquals(photos.first { it.name == uri.lastPathSegment }.readBytes()))
        }
    }

    @Test
    fun selectedPicturesAreDeletedWithTheirFiles() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        tapPhoto(0)

        // The more menu is hit by position, 44 dp in from the right edge and 26 dp down, because
        // the tap goes by coordinates instead of a text or description.
        rule.onRoot().performTouchInput { click(Offset(width - 44.dp.toPx(), 26.dp.toPx())) }
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.galbum_large_view_10)).performClick()
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.galbum_delete_android_ok)).performClick()
        // the row goes first, then the media store deletes the file
        rule.waitUntil(5_000) { getAllGalleryList(localDb).size == 1 && photos.count { it.exists() } == 1 }

        // The surviving row is the unselected second photo, and its file must still be on disk.
        assertTrue(File(getAllGalleryList(localDb).single().gallery_path).exists())
    }

    @Test
    fun collageOfTwoPhotosIsSavedAsANewTwoInOnePicture() {
        rule.onNodeWithText(text(R.string.galbum_tool_01)).performClick()
        rule.waitForIdle()
        // The tools button opens the collage picker list before any tile is tapped.
        assertEquals(Screen.TopPhotoCollageList, navigation.navigationState.topScreenIdentifier.screen)
        // Tiles are picked one at a time, with the editor's galbum_2in1_edit_top_03 button pressed
        // between the two picks.
        tapTile(0)
        rule.onNodeWithText(text(R.string.galbum_2in1_edit_top_03)).performClick()
        tapTile(1)
        // a white divider
        rule.onNodeWithText(text(R.string.galbum_2in1_edit_top_12)).performClick()
        rule.onNodeWithText(text(R.string.galbum_2in1_edit_color_11)).performClick()
        rule.onNodeWithText(text(R.string.galbum_select_edit_and_share_01)).performClick()
        // The save runs in the background, so the table is polled for up to 10 s for a row of type
        // TWO_IN_ONE_ALBUM.
        rule.waitUntil(10_000) { getAllGalleryList(localDb).any { it.gallery_type == "TWO_IN_ONE_ALBUM" } }

        val collage = getAllGalleryList(localDb).single { it.gallery_type == "TWO_IN_ONE_ALBUM" }
        // The output is a .JPG under the Pictures folder that FolderNameUtil names for index 3,
        // not the folder of index 0 where the sources live.
        assertTrue(collage.gallery_path.endsWith(".JPG") && "Pictures/${FolderNameUtil("X").getFolderName(3)}/" in collage.gallery_path)
        val bitmap = BitmapFactory.decodeFile(collage.gallery_path)
        // two 36 × 48 halves cut from the 64 × 48 photos
        assertEquals(72 to 48, bitmap.width to bitmap.height)
        // the divider is stored after the save, right before the screen closes
        rule.waitUntil(5_000) { navigation.navigationState.topScreenIdentifier.screen == Screen.TopPhotoList }
        // After the return to the photo list the setting must hold 1, the value the white divider
        // choice is stored as.
        assertEquals(1, navigation.events.dataRepository.localSettings.dividerColor)
    }

    @Test
    fun aCollageTileWhoseFileWasDeletedShowsTheNotExistDialog() {
        rule.onNodeWithText(text(R.string.galbum_tool_01)).performClick()
        rule.waitForIdle()
        // The files are deleted after the picker has listed them, so the rows still exist while
        // the files are gone.
        photos.forEach { it.delete() }
        tapTile(0)
        // The error text appears after the tap's file check, so it is polled for up to 5 s.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text(R.string.image_not_use_error_a_desc)).fetchSemanticsNodes().isNotEmpty() }
        // the left side is still empty
        rule.onNodeWithText(text(R.string.galbum_2in1_edit_top_02_insertion)).assertExists()
    }

    /** Taps the tile at position index of the collage editor's picture grid. */
    private fun tapTile(index: Int) {
        // Clickable nodes inside a list that supports scroll-to-index are taken as the grid's
        // tiles; index counts them in semantics order.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))[index].performClick()
        rule.waitForIdle()
    }

    /**
     * Enters select mode, then picks both seeded photos by their row position.
     */
    private fun selectBothPhotos() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        tapPhoto(0)
        tapPhoto(1)
    }

    /** Taps the photo at position index under the day header of select mode. */
    private fun tapPhoto(index: Int) {
        // the day's date, with 20 dp below it to the header's end
        val header = rule.onNodeWithText("Jan 5, 2024").fetchSemanticsNode().boundsInRoot
        rule.onRoot().performTouchInput {
            // Row y is the header bottom plus 20 dp, plus index times the row step, plus 16 and 20
            // dp; the step is width × 0.44 × 0.75 plus 32 dp. On this 411 dp wide screen the step
            // is about 411 × 0.33 + 32 ≈ 167.6 dp, so index 1 is tapped that far below index 0.
            click(Offset(width / 2f, header.bottom + 20.dp.toPx() + index * (width * 0.44f * 0.75f + 32.dp.toPx()) + 16.dp.toPx() + 20.dp.toPx()))
        }
        rule.waitForIdle()
    }

    /**
     * Builds a JPEG thumbnail at quality 80 from the decoded file and stores a SINGLE_ALBUM row
     * recording 64 × 48, with the media store URI kept as text.
     */
    private fun save(file: File, date: String, uri: Uri) {
        val thumbnail = java.io.ByteArrayOutputStream().also {
            BitmapFactory.decodeFile(file.path).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, it)
        }
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, file.name, date, "SINGLE_ALBUM", "image/jpeg", thumbnail.toByteArray(), file.path, "",
            1, 1, file.name, 0, 64, 48, 64, 48, uri.toString(), 1, 1
        ))
    }
}
