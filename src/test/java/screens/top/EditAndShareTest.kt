/*
 * Checks the edit-and-share path that select mode's share action takes when the share screen
 * setting is left at its default. The media rule seeds one photo in the media store, on disk and
 * in the gallery table, then starts the app on the photo list. openEditScreen enters select mode,
 * taps the photo by its offset from the day header, presses share and waits for the Share screen
 * with the full view. Each test then either crops and finishes, checking the JPEG handed to the
 * chooser, or deletes the file first and checks that an error appears and that no activity starts.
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
import androidx.compose.ui.test.onAllNodesWithContentDescription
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
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.File
import media.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** Sharing from select mode with the default "Edit first" setting goes through the edit-and-share screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class EditAndShareTest {

    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb
    /**
     * Set in the media rule before the activity starts; the second test deletes this file so that
     * it vanishes mid-edit.
     */
    private lateinit var photo: File

    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: one 64 × 48 photo of 2024-01-05 in the media store and the gallery, on the gallery tab. */
    @get:Rule(order = 1)
    val media = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                val mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
                val folder = FolderNameUtil("X").getFolderName(0)
                // The non-null assertion makes setup fail at once if the insert gives no URI,
                // instead of storing the text null in the row.
                val uri = mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/$folder")
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "DSCF0001.JPG")
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                })!!
                photo = TestMedia.jpeg(File(Environment.getExternalStorageDirectory(), "Pictures/$folder/DSCF0001.JPG"), emptyMap())
                // The thumbnail is the photo itself re-encoded as JPEG at quality 80, held in
                // memory for the row's thumbnail column.
                val thumbnail = java.io.ByteArrayOutputStream().also {
                    BitmapFactory.decodeFile(photo.path).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, it)
                }
                setGallery(localDb, GalleryWithThumbnail(
                    0, 1, photo.name, "20240105T101010", "SINGLE_ALBUM", "image/jpeg", thumbnail.toByteArray(), photo.path, "",
                    1, 1, photo.name, 0, 64, 48, 64, 48, uri.toString(), 1, 1
                ))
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
    fun croppedPictureIsSharedAsASquareJpeg() {
        openEditScreen()

        // Waiting for a node described as crop confirms that the preview has switched before the
        // finish button is pressed.
        rule.onNodeWithText("crop").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("crop").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(text(R.string.galbum_select_edit_and_share_01)).performClick()
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity below can
        // still take it.
        rule.waitUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // A single picture is sent with ACTION_SEND and one EXTRA_STREAM URI, unlike the
        // multiple-picture send in CollageAndShareTest.
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val copy = File(app.cacheDir, uri.path!!)
        // a JPEG (SOI marker) of the centre square of the 64 × 48 photo
        assertEquals(listOf(0xFF, 0xD8), copy.readBytes().take(2).map { it.toInt() and 0xFF })
        val bitmap = BitmapFactory.decodeFile(copy.path)
        // The centre square of a 64 × 48 picture takes the shorter side, 48 × 48.
        assertEquals(48 to 48, bitmap.width to bitmap.height)
    }

    @Test
    fun pictureGoneBeforeDoneShowsTheShareErrorInsteadOfTheChooser() {
        openEditScreen()
        // Deleted after the edit screen has shown the photo, so the failure can only come when the
        // picture is written out.
        photo.delete()

        rule.onNodeWithText(text(R.string.galbum_select_edit_and_share_01)).performClick()
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText(text(R.string.galbum_select_edit_and_share_error_insufficient_title)).fetchSemanticsNodes().isNotEmpty()
        }

        // No chooser was started, and the app stays on the Share screen instead of moving away.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(Screen.Share, navigation.navigationState.topScreenIdentifier.screen)
    }

    /** Select mode, the photo, share: with the default setting the edit screen opens with the photo uncut. */
    private fun openEditScreen() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        // the day's date, with 20 dp below it to the header's end
        val header = rule.onNodeWithText("Jan 5, 2024").fetchSemanticsNode().boundsInRoot
        rule.onRoot().performTouchInput {
            // The same tap as the first photo in select mode: 16 dp and 20 dp more below the
            // header's end place it inside the picture.
            click(Offset(width / 2f, header.bottom + 20.dp.toPx() + 16.dp.toPx() + 20.dp.toPx()))
        }
        rule.waitForIdle()
        rule.onNodeWithText(text(R.string.galbum_large_view_20)).performClick()
        // A node described as full marks the uncut view; its appearance is the sign that the
        // screen is ready.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("full").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(Screen.Share, navigation.navigationState.topScreenIdentifier.screen)
    }
}
