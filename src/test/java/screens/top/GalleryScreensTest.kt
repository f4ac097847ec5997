/*
 * Covers the gallery tab's listing, select mode, pull-to-refresh, the details screen and the
 * coordinate helper. Before the activity starts, the media rule seeds an EXIF-tagged JPEG and an
 * MP4 of the same day, swaps the video for a second JPEG of the same second in one test, seeds
 * nothing in the empty test, and always starts the app on the photo list. Most tests find pictures
 * by pixel offsets from the Jan 5, 2024 header or by fixed y positions, since the tiles carry no
 * text. ServiceHostRule receives what the print flow posts, and the last test calls
 * calculationOfLatitudeAndLongitude directly, without the UI.
 */
package screens.top

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import com.elsadex.SDK.FFImageSDK.RdStilInfo
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import com.elsadex.x_half.shared.model.Country
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailById
import host.ServiceHostRule
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import unnamed.FolderNameUtil
import screens.menu.calculationOfLatitudeAndLongitude
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class GalleryScreensTest {

    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb

    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 0)
    val service = ServiceHostRule()

    /** Before the app starts: a photo taken on 2024-01-05 and a video of 2024-01-05, except in the empty case. */
    @get:Rule(order = 1)
    val media = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                // Chosen by method name: emptyGalleryAsksToPairTheCamera runs with no rows at all.
                if (description.methodName != "emptyGalleryAsksToPairTheCamera") {
                    val dir = File(app.getExternalFilesDir(null), "X half")
                    // The EXIF block sets capture time, ISO 400, f/5.6 and an exposure of 0.004 s,
                    // which is 1/250 s.
                    val photo = TestMedia.jpeg(File(dir, "DSCF0001.JPG"), mapOf(
                        ExifInterface.TAG_DATETIME_ORIGINAL to "2024:01:05 10:10:10",
                        ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY to "400",
                        ExifInterface.TAG_F_NUMBER to "5.6",
                        ExifInterface.TAG_EXPOSURE_TIME to "0.004",
                    ))
                    // aVideosInfoPanelSettlesAndShowsItsDurationAndSize expects this file to show
                    // as 00:00:03 and 4.3 KB.
                    val video = TestMedia.mp4(File(dir, "DSCF0002.MP4"), 1920, 1080, 3, 30, 3787294210L)
                    TestMedia.save(localDb, photo, "20240105T101010", "image/jpeg")
                    if (description.methodName == "twoPicturesOfOneSecondBothShow") {
                        // the capture time is kept to the second: a second picture of that same second
                        TestMedia.save(localDb, TestMedia.jpeg(File(dir, "DSCF0003.JPG"), emptyMap()), "20240105T101010", "image/jpeg")
                    } else {
                        TestMedia.save(localDb, video, "20240105T111111", "video/mp4")
                    }
                }
                // a returning user: past the start-up pages, the app opens on the gallery tab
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
    fun emptyGalleryAsksToPairTheCamera() {
        rule.onNodeWithText(text(R.string.galbum_unpaired_gallery_a_01)).assertIsDisplayed()
        // With no pictures, the dotted form of the seeded date must appear nowhere.
        rule.onAllNodesWithText("2024.01.05").assertCountEquals(0)
    }

    @Test
    fun galleryTabListsThePhotoAndTheVideoUnderTheirDay() {
        // This header text is the anchor that the later tests measure their tap positions from.
        rule.onNodeWithText("Jan 5, 2024").assertIsDisplayed()
        assertEquals(Screen.TopPhotoList, navigation.navigationState.topScreenIdentifier.screen)
    }

    @Test
    fun twoPicturesOfOneSecondBothShow() {
        rule.onNodeWithText("Jan 5, 2024").assertIsDisplayed()
        // two rows, each a framed picture with a tap layer over it
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())).assertCountEquals(4)
    }

    @Test
    fun selectModeWithNothingSelectedDeletesNothing() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        // The tools button switches the top screen to the select list, with the same day header
        // still shown.
        assertEquals(Screen.TopPhotoSelectList, navigation.navigationState.topScreenIdentifier.screen)
        rule.onNodeWithText("Jan 5, 2024").assertIsDisplayed()

        openMoreMenu()
        rule.onNodeWithText(text(R.string.galbum_large_view_10)).performClick()
        rule.waitForIdle()

        // With nothing selected, delete opens no confirmation dialog and both seeded rows remain.
        rule.onAllNodesWithText(text(R.string.galbum_delete_android_title)).assertCountEquals(0)
        assertEquals(2, getAllGalleryList(localDb).size)
    }

    @Test
    fun aDaysCheckboxInSelectModeSelectsThatDay() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        val date = rule.onNodeWithText("Jan 5, 2024").fetchSemanticsNode().boundsInRoot
        // the day's checkbox stands left of its date
        val box = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().map { it.boundsInRoot }
            .single { it.right <= date.left && it.top < date.bottom && it.bottom > date.top }
        rule.onRoot().performTouchInput { click(box.center) }
        rule.waitForIdle()
        // The count 2 is the photo and the video of that day, formatted into the selection text.
        rule.onNodeWithText(String.format(text(R.string.galbum_select_multi_01), 2)).assertIsDisplayed()
    }

    @Test
    fun aDragInSelectModeSelectsThePicturesPassedOver() {
        rule.onNodeWithText(text(R.string.galbum_tool_02)).performClick()
        rule.waitForIdle()
        val date = rule.onNodeWithText("Jan 5, 2024").fetchSemanticsNode().boundsInRoot
        rule.onRoot().performTouchInput {
            // the photo below the day's header, then the video below it
            val photo = Offset(width / 2f, date.bottom + 20.dp.toPx() + 16.dp.toPx() + 20.dp.toPx())
            down(photo)
            // Holding past the long-press timeout starts drag selection, and the 4 px nudge begins
            // the movement before the jump to the next row.
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            moveBy(Offset(0f, 4f))
            // One row lower: width × 0.44 × 0.75 + 32 dp, the same row step that tapPhoto uses in
            // CollageAndShareTest.
            moveTo(photo + Offset(0f, width * 0.44f * 0.75f + 32.dp.toPx()))
            up()
        }
        rule.waitForIdle()
        rule.onNodeWithText(String.format(text(R.string.galbum_select_multi_01), 2)).assertIsDisplayed()
    }

    @Test
    fun pullingTheGalleryDownAddsAPictureSavedInTheCameraFolder() {
        val saved = TestMedia.jpeg(File(Environment.getExternalStorageDirectory(), "Pictures/${FolderNameUtil("X").getFolderName(0)}/DSCF0003.JPG"), emptyMap())
        // The test later waits for a day header matching this modification time, separate from the
        // seeded day.
        saved.setLastModified(LocalDateTime.of(2024, 2, 1, 9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())

        // the pairing hint over the list closes first
        rule.onNode(hasText(text(R.string.galbum_unpaired_gallery_a_02)) and hasClickAction() and isRoleButton()).performClick()
        rule.waitForIdle()
        // A slow 400 dp drag down from the day header is the pull that makes the gallery look for
        // new files.
        rule.onNodeWithText("Jan 5, 2024").performTouchInput { swipeDown(startY = centerY, endY = centerY + 400.dp.toPx(), durationMillis = 500) }
        // waitForIdle inside the condition keeps the UI and its background work moving while the
        // row count goes from 2 to 3.
        rule.waitUntil(20_000) { rule.waitForIdle(); getAllGalleryList(localDb).size == 3 }

        // The new row's path is the file written in the camera folder under Pictures, not a copy
        // of it.
        assertEquals(saved.path, getAllGalleryList(localDb).single { it.gallery_name == "DSCF0003.JPG" }.gallery_path)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Feb 1, 2024").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun isRoleButton() = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    private fun openMoreMenu() {
        rule.onRoot().performTouchInput { click(Offset(width - 44.dp.toPx(), 26.dp.toPx())) }
        rule.waitForIdle()
    }

    /** Closes the pairing hint and taps the gallery tile at y (px): the video's row comes first, the photo's below. */
    private fun openDetails(y: Float) {
        rule.onNode(hasText(text(R.string.galbum_unpaired_gallery_a_02)) and hasClickAction() and isRoleButton()).performClick()
        rule.waitForIdle()
        // y is measured in px from the root's top; tests pass 1700 for the photo and 900 for the
        // video.
        rule.onRoot().performTouchInput { click(Offset(centerX, y)) }
        rule.waitForIdle()
        assertEquals(Screen.InformationList, navigation.navigationState.topScreenIdentifier.screen)
    }

    @Test
    fun printInAJpegsDetailsUploadsThePictureAndItsThumbnail() {
        navigation.events.dataRepository.localSettings.residenceCountry = Country.Japan
        // The country is set first; the site call below passes JP as its country.
        openDetails(1700f)
        rule.onNodeWithText(text(R.string.galbum_large_view_21)).performClick()
        rule.waitForIdle()
        assertEquals(Screen.PrintAndGift, navigation.navigationState.topScreenIdentifier.screen)

        // the confirm button goes to the print site, which picks a product
        rule.onNodeWithText(text(R.string.galbum_select_ec_09)).performClick()
        rule.waitForIdle()
        // Depth-first search returning the first WebView in the view tree, or null when there is
        // none.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { find(it) }
        val page = shadowOf(find(rule.activity.window.decorView)!!).getJavascriptInterface("Android")
        page.javaClass.getMethod("upload", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(page, "JP", "svc1", "pp1")

        // the page's call reaches the screen through the main thread's queue
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); service.host.posted.isNotEmpty() }
        val photo = File(app.getExternalFilesDir(null), "X half/DSCF0001.JPG")
        // Upload 1 must hold the original file's bytes and upload 2 the stored thumbnail of row 1,
        // both saved under the photo's name.
        assertArrayEquals(photo.readBytes(), File(service.host.root, "uploads/1/DSCF0001.JPG").readBytes())
        assertArrayEquals(localDb.selectThumbnailById(1), File(service.host.root, "uploads/2/DSCF0001.JPG").readBytes())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aJpegsDetailsOpenInNativeGraphicsMode() {
        openDetails(1700f)
        // No unsupported-or-corrupted message may appear for the seeded JPEG.
        rule.onAllNodesWithText(text(R.string.galbum_large_view_unsupported_or_corrupted_01)).assertCountEquals(0)
        // the red photo is drawn in the middle of the screen
        val view = rule.activity.window.decorView
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val middle = screen.getPixel(screen.width / 2, screen.height / 2)
        // Nearly pure red is required: red above 240, green and blue each below 16.
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16)
    }

    @Test
    fun aVideosInfoPanelSettlesAndShowsItsDurationAndSize() {
        openDetails(900f)
        rule.onNodeWithText(text(R.string.galbum_large_view_01)).performClick()
        rule.waitForIdle()
        // The details panel must show the video's duration and file size in these exact formats.
        rule.onNodeWithText("00:00:03").assertIsDisplayed()
        rule.onNodeWithText("4.3 KB").assertIsDisplayed()
    }

    /** A photo taken south and west of Greenwich is placed at a negative latitude and longitude. */
    @Test
    fun aPhotoOfTheSouthAndWestIsPlacedAtNegativeCoordinates() {
        val gps = RdStilInfo(
            baGPSLatitudeRef = "S", uwaGPSLatitude = arrayOf(LongArray(3), longArrayOf(33, 30, 0)),
            baGPSLongitudeRef = "W", uwaGPSLongitude = arrayOf(LongArray(3), longArrayOf(70, 45, 0)),
        )
        // second of the returned pair holds latitude and longitude, and only the second entry of
        // each array is filled. Worked: 33° 30′ 0″ = 33 + 30/60 = 33.5, negated for S; 70° 45′ 0″
        // = 70 + 45/60 = 70.75, negated for W.
        val (latitude, longitude) = calculationOfLatitudeAndLongitude(gps, app, "S", "W").second
        assertEquals(-33.5, latitude, 1e-9)
        assertEquals(-70.75, longitude, 1e-9)
    }
}
