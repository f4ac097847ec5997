/*
 * Runs the app's WLAN flow against a camera served by ShadowWlanWrapper and
 * ShadowCameraSocketDescriptor, which read pictures from a TemporaryFolder card. connect prepares
 * the card, the free space and the BLE flag, then pushes WlanConnecting and recreates the
 * activity. It then hands over the phone's device info and fires the network callback the app
 * registered, and waits for WlanConnectSuccess. Tests then either list and download through the
 * SDK wrapper directly, or drive the browsing screen through its UI and read CameraBrowsingState,
 * ConnectViewModel and the gallery database. WlanCamera's static fields carry state between the
 * camera and the tests.
 */
package com.elsadex.x_half

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onFirst
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState
import com.elsadex.x_half.shared.viewmodel.screens.galleryCollage.GalleryCollageState
import com.elsadex.x_half.shared.viewmodel.screens.camera.setCameras
import com.elsadex.SDK.WlanSDK.ShadowCameraSocketDescriptor
import com.elsadex.SDK.WlanSDK.ShadowWlanWrapper
import com.elsadex.SDK.WlanSDK.WlanCamera
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.SdkWrapperHandler
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectionParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import data.DownloadRepository
import media.MediaStoreStandIn
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import unnamed.ConnectViewModel

/**
 * The WLAN jobs from the app's start with the camera's BLE link up: the camera (stand-in
 * ShadowWlanWrapper) serves the pictures of a folder on 127.0.0.1 (setting xhalf.camera.host).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowWlanWrapper::class, ShadowCameraSocketDescriptor::class],
    instrumentedPackages = ["com.elsadex.SDK.WlanSDK"],
)
class WlanCameraTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtTheLocalCamera() {
            // Set before the first test's app starts, so the camera host property is already in
            // place when the app runs.
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    /**
     * Order 0, so the card folder exists before the app and the camera are set up. Each test gets
     * an empty card, deleted afterwards.
     */
    @get:Rule(order = 0)
    val card = TemporaryFolder()

    @get:Rule(order = 1)
    val host = PhoneHost()

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    /**
     * Every picture goes in the card's 100XH folder. Its content is a fixed byte pattern of the
     * given length, so a download can be compared byte for byte with the file.
     */
    private fun picture(name: String, bytes: Int): File =
        File(card.root, "100XH").apply { mkdirs() }.resolve(name).apply { writeBytes(ByteArray(bytes) { (it % 251).toByte() }) }

    /** A JPEG of width × height pixels on the card. */
    private fun jpeg(name: String, width: Int, height: Int): File = File(card.root, "100XH").apply { mkdirs() }.resolve(name)
        .apply { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", this) }

    /** The phone's WLAN joins the access point the camera opened, as the OS reports it to the app. */
    private fun joinCameraNetwork() = networkCallback().onAvailable(ShadowNetwork.newInstance(7))

    /**
     * Reads the manager's private sdkWrapperHandler field by reflection; the handler owns the
     * connectivity manager and the network callback used below.
     */
    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    /** The callback the app gives the OS for the camera's network. */
    private fun networkCallback() = SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback")
        .apply { isAccessible = true }.get(handler()) as ConnectivityManager.NetworkCallback

    /**
     * Read from local settings, so the assertions compare against the name the app itself sends.
     */
    private val phoneName get() = navigation.events.dataRepository.localSettings.deviceName

    /** The camera's BLE link is up (the app's link request recorded the phone), then WlanConnecting runs. */
    private fun connect() {
        // The folder is static, so each test points the camera at its own card before connecting.
        WlanCamera.folder = card.root
        // Total, free and available block counts are all 1 000 000, so the free-space checks pass;
        // aFullPhoneStopsTheImportAndSaysSo replaces these counts later.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // WlanConnecting starts from a camera whose BLE link is already up.
        DKMPApp.InternetConnectivityState.bleConnected = true
        // the screen is put on top and shown, as after the activity is recreated
        rule.runOnUiThread {
            navigation.navigateToScreen(
                ScreenIdentifier.Factory.get(Screen.WlanConnecting, WlanConnectionParams(WlanPermissionsCheckType.CONNECT))
            )
        }
        // Recreating the activity composes the pushed screen, which then starts the connection.
        rule.activityRule.scenario.recreate()
        // Device info is handed over after the recreate and before the network appears. The camera
        // records this name as smartPhoneId, which the first test checks.
        handler().sdkWrapperConnectivityManager.setDeviceInfo(SmartPhoneInfo(rule.activity, phoneName, false))
        rule.waitForIdle()
        // The app's network request is answered here, as the OS would report the camera's network
        // as available.
        joinCameraNetwork()
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.WlanConnectSuccess }
    }

    @Test
    fun joinsTheCameraAndShowsTheSuccessScreen() {
        connect()
        // The session, the phone's name and the app's WLAN flag are all set once the success
        // screen shows.
        assertTrue(WlanCamera.sessionOpen)
        assertEquals(phoneName, WlanCamera.smartPhoneId)
        assertTrue(DKMPApp.InternetConnectivityState.wlanConnected)
    }

    /**
     * Turns the wrapper's callback into a value: runBlocking holds the test thread until the
     * callback resumes the coroutine, and a non-success result fails inside the callback.
     */
    private fun listHandles(): List<Int> = runBlocking {
        kotlinx.coroutines.suspendCancellableCoroutine { cont ->
            FFSdkWrapperAndroidManager.getImageList(ImageFilter()) { result, list ->
                assertEquals(ResultCode.RESULT_SUCCESS, result)
                // Handles come grouped by date; flattening joins the groups in their listed order,
                // and each handle is cast to Int.
                cont.resumeWith(Result.success(list.getImageHandlesByDateAll().flatMap { it.imageHandleList }.map { it as Int }))
            }
        }
    }

    /** Downloads through the browsing screen's repository while the phone's clock runs on. */
    private fun download(handle: Int, saved: MutableMap<String, ByteArray>): ResultCode {
        var result: ResultCode? = null
        val filesDir = rule.activity.filesDir
        // A separate thread runs the download, so the test thread stays free to advance the main
        // looper in waitFor while the download's delays pass.
        Thread {
            result = runBlocking {
                // The callback reads the file the app wrote, at a path relative to filesDir, and
                // keeps its bytes under the picture's internal name.
                DownloadRepository.downloadImage(handle) { info, path, _ ->
                    saved[info.strInternalName] = File(filesDir, path).readBytes()
                }
            }
        }.start()
        // result stays null until the download thread finishes; waitFor fails the test after 20
        // 000 ms.
        waitFor { result != null }
        return result!!
    }

    /** Lets the phone's clock run on (the app's delays) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        // Each poll runs 100 ms of main-looper time; the 20 000 ms limit is wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    @Test
    fun listsTheCardAndDownloadsTheChosenPicture() {
        picture("DSCF0001.JPG", 3000)
        val second = picture("DSCF0002.JPG", 5000)
        connect()

        val handles = listHandles()
        assertEquals(2, handles.size)
        val saved = mutableMapOf<String, ByteArray>()
        // handles[1] is the second file listed, DSCF0002.JPG, so the saved bytes must match the
        // 5000-byte file.
        assertEquals(ResultCode.RESULT_SUCCESS, download(handles[1], saved))
        assertArrayEquals(second.readBytes(), saved["DSCF0002.JPG"])
    }

    @Test
    fun aPictureGoneFromTheCardFailsAndTheNextStillDownloads() {
        val gone = picture("DSCF0001.JPG", 3000)
        val kept = picture("DSCF0002.JPG", 4000)
        connect()
        val handles = listHandles()
        // Deleted after listing, so its handle is still offered but the file behind it is gone.
        gone.delete()

        val saved = mutableMapOf<String, ByteArray>()
        assertEquals(ResultCode.SDK_ERROR_INVALID_IMAGE, download(handles[0], saved))
        assertTrue(saved.isEmpty())
        // The failed download saved nothing, and the session still serves the next handle.
        assertEquals(ResultCode.RESULT_SUCCESS, download(handles[1], saved))
        assertArrayEquals(kept.readBytes(), saved["DSCF0002.JPG"])
    }

    @Test
    fun aDroppedLinkClosesTheSessionAndSaysSo() {
        connect()
        // The network with the same id as the one joined is reported lost.
        networkCallback().onLost(ShadowNetwork.newInstance(7))
        waitFor { !DKMPApp.InternetConnectivityState.wlanConnected }
        // Losing the network also closes the camera session and shows the disconnected error
        // title.
        assertFalse(WlanCamera.sessionOpen)
        rule.onNodeWithText(rule.activity.getString(R.string.grab_disconnected_error_title)).assertIsDisplayed()
    }

    @Test
    fun disconnectStopsTheLinkAndLeavesTheScreen() {
        connect()
        rule.onNodeWithText(rule.activity.getString(R.string.connect_wifi_established_disconnect)).performClick()
        // Waits for the session to close, then checks only that the success screen is no longer on
        // top.
        waitFor { !WlanCamera.sessionOpen }
        assertNotEquals(Screen.WlanConnectSuccess, navigation.navigationState.topScreenIdentifier.screen)
    }

    private fun text(id: Int) = rule.activity.getString(id)

    private fun gallery() = getAllGalleryList(navigation.events.dataRepository.localDb)

    /**
     * Null until the browsing screen's state exists; firstOrNull takes the first
     * CameraBrowsingState in the screen-state map.
     */
    private fun browsing() =
        navigation.stateManager.screenStatesMap.values.map { it.value }.filterIsInstance<CameraBrowsingState>().firstOrNull()

    /**
     * A ViewModelProvider scoped to the activity returns the instance the activity already holds,
     * so the selection and image cache read here are the app's own.
     */
    private val viewModel get() = ViewModelProvider(rule.activity)[ConnectViewModel::class.java]

    /** A picture taken on the given day of March 2024. */
    private fun pictureOn(day: Int, name: String, bytes: Int = 2000) = picture(name, bytes)
        .apply { setLastModified(LocalDateTime.of(2024, 3, day, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) }

    /** The day's header the browsing screen shows, as "Mar 5, 2024". */
    private fun dayHeader(day: Int) = String.format(text(R.string.grab_thumbnail_date_2_31_mar), day, 2024)

    /** The checkbox to the left of a day's header. */
    private fun dayCheckbox(day: Int): SemanticsNodeInteraction {
        // Takes the header's bounds in root coordinates; onNodeWithText fails unless exactly one
        // node shows the header text.
        val header = rule.onNodeWithText(dayHeader(day)).fetchSemanticsNode().boundsInRoot
        // The checkbox is the first clickable node whose centre lies left of the header and within
        // its vertical span. For example, a header with left 60, top 300 and bottom 340 matches a
        // box centred at (30, 320).
        return rule.onAllNodes(hasClickAction()).filter(SemanticsMatcher("checkbox of day $day") {
            val box = it.boundsInRoot
            box.center.x < header.left && box.center.y in header.top..header.bottom
        }).onFirst()
    }

    /** Opens the browsing screen of the paired camera and waits until it lists [count] pictures, each looked up on the camera. */
    private fun openBrowsing(count: Int) {
        // Registers a paired camera before connecting, so the browsing screen has a camera to
        // browse.
        navigation.events.setCameras("X half", "1A000001", "Y1", "1.00", 0, "X-HF1", false, "")
        // Installed under the MediaStore authority before the screen opens, so the app's
        // MediaStore calls reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        connect()
        // The grab-images entry on the success screen opens the browsing screen.
        rule.onNodeWithText(text(R.string.connect_wifi_established_grab_images_title)).performClick()
        waitFor {
            // Ready means loading is done, the flattened list has exactly count entries and every
            // entry is determined; a missing state or list keeps the wait going.
            val pictures = browsing()?.takeIf { !it.isLoading }?.imageInfoList?.flatMap { it.bitmaps }
            pictures?.size == count && pictures.all { it.isDetermined }
        }
    }

    /** Opens the browsing screen, selects every picture it lists and imports them. */
    private fun importAllPictures(count: Int, beforeImport: () -> Unit = {}) {
        openBrowsing(count)
        // Select all, then the import button. beforeImport runs between the two, so a test can
        // change the phone after the selection.
        rule.onNodeWithText(text(R.string.grab_film_select_all)).performClick()
        beforeImport()
        rule.onNodeWithText(text(R.string.grab_thumbnail_grab_button)).performClick()
    }

    @Test
    fun theBrowsingScreenShowsEachPicturesThumbnailUnderItsDay() {
        val pictures = listOf(pictureOn(5, "DSCF0001.JPG", 3000), pictureOn(5, "DSCF0002.JPG"), pictureOn(7, "DSCF0003.JPG"))
        openBrowsing(3)
        rule.onNodeWithText(dayHeader(5)).assertIsDisplayed()
        rule.onNodeWithText(dayHeader(7)).assertIsDisplayed()
        val days = browsing()!!.imageInfoList.associate { set -> set.datetime to set.bitmaps.map { it.strInternalName } }
        // The two pictures dated 5 March 2024 group under 20240305 in file order, and the one
        // dated 7 March under 20240307.
        assertEquals(mapOf("20240305" to listOf("DSCF0001.JPG", "DSCF0002.JPG"), "20240307" to listOf("DSCF0003.JPG")), days)
        // each picture is on screen with the thumbnail the camera sent for it
        browsing()!!.imageInfoList.flatMap { it.bitmaps }.forEach { shown ->
            assertTrue(shown.isShowing)
            // The thumbnail the view model holds under each entry's key must equal the file's
            // bytes, since the camera sends the file itself as the thumbnail.
            assertArrayEquals(pictures.first { it.name == shown.strInternalName }.readBytes(), viewModel.getImage(shown.key))
        }
    }

    @Test
    fun aDaysCheckboxSelectsThatDaysPictures() {
        pictureOn(5, "DSCF0001.JPG")
        pictureOn(5, "DSCF0002.JPG")
        pictureOn(7, "DSCF0003.JPG")
        openBrowsing(3)
        dayCheckbox(5).performClick()
        rule.waitForIdle()
        // Checking day 5 selects its two pictures and leaves day 7 unselected.
        assertEquals(setOf("DSCF0001.JPG", "DSCF0002.JPG"), viewModel.selectedImages.value.map { it.strInternalName }.toSet())
    }

    @Test
    fun doNotShowAgainKeepsTheCompletionDialogAwayOnTheNextImport() {
        pictureOn(5, "DSCF0001.JPG")
        pictureOn(7, "DSCF0002.JPG")
        openBrowsing(2)
        dayCheckbox(5).performClick()
        rule.onNodeWithText(text(R.string.grab_thumbnail_grab_button)).performClick()
        waitFor { rule.onAllNodesWithText(text(R.string.grab_complete_android_option)).fetchSemanticsNodes().isNotEmpty() }
        // The option on the completion dialog is tapped before the second import starts.
        rule.onNodeWithText(text(R.string.grab_complete_android_option)).performClick()

        dayCheckbox(7).performClick()
        rule.onNodeWithText(text(R.string.grab_thumbnail_grab_button)).performClick()
        // The second import is finished once the gallery holds both pictures and downloading is
        // off; only then does the missing dialog count.
        waitFor { gallery().size == 2 && !viewModel.isDownloading.value }
        assertTrue(rule.onAllNodesWithText(text(R.string.grab_complete_android_title)).fetchSemanticsNodes().isEmpty())
        rule.onNodeWithText(text(R.string.grab_thumbnail_grab_button)).assertIsDisplayed()
    }

    @Test
    fun theChosenPicturesAreImportedIntoTheGallery() {
        val pictures = listOf(picture("DSCF0001.JPG", 3000), picture("DSCF0002.JPG", 5000))
        importAllPictures(2)
        waitFor { rule.onAllNodesWithText(text(R.string.grab_complete_android_title)).fetchSemanticsNodes().isNotEmpty() }

        // Maps each gallery entry's name to the bytes at its stored path, so each imported file is
        // compared with the original on the card.
        val saved = gallery().associate { it.gallery_name to File(it.gallery_path).readBytes() }
        assertEquals(2, saved.size)
        pictures.forEach { assertArrayEquals(it.readBytes(), saved[it.name]) }
    }

    @Test
    fun anImportedPictureKeepsItsSizeAndCanBeChosenInThe2in1Editor() {
        jpeg("DSCF0001.JPG", 320, 240)
        importAllPictures(1)
        waitFor { rule.onAllNodesWithText(text(R.string.grab_complete_android_title)).fetchSemanticsNodes().isNotEmpty() }
        // The stored pixel size comes from the imported 320×240 JPEG itself.
        assertEquals(320 to 240, gallery().single().let { it.gallery_pixelWidth to it.gallery_pixelHeight })

        rule.runOnUiThread { navigation.navigateToScreen(ScreenIdentifier.Factory.get(Screen.TopPhotoCollageList, null)) }
        // The collage list's state must list exactly the imported picture for the wait to end.
        waitFor {
            navigation.stateManager.screenStatesMap.values.map { it.value }.filterIsInstance<GalleryCollageState>()
                .firstOrNull()?.galleryTwoInOneList?.map { it.gallery_name } == listOf("DSCF0001.JPG")
        }
    }

    @Test
    fun theBrowsingGridMarksTheMovieAndNotThePicture() {
        picture("DSCF0001.JPG", 2000)
        picture("DSCF0002.MP4", 3000)
        openBrowsing(2)
        // the grid draws its movie badge on a tile whose formatThumbnail is 2
        val badged = browsing()!!.imageInfoList.flatMap { it.bitmaps }.associate { it.strInternalName to (it.formatThumbnail == 2) }
        assertEquals(mapOf("DSCF0001.JPG" to false, "DSCF0002.MP4" to true), badged)
    }

    @Test
    fun tappingAPictureOpensItsPreviewWithThePictureItself() {
        jpeg("DSCF0001.JPG", 320, 240).setLastModified(LocalDateTime.of(2024, 3, 5, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        openBrowsing(1)
        val header = rule.onNodeWithText(dayHeader(5)).fetchSemanticsNode().boundsInRoot
        // Tiles are told apart from other clickable nodes below the header by being wider than 80
        // dp, converted to pixels with the rule's density.
        val tileWidth = with(rule.density) { 80.dp.toPx() }
        rule.onAllNodes(hasClickAction()).filter(SemanticsMatcher("the picture's tile") {
            it.boundsInRoot.top >= header.bottom && it.boundsInRoot.width > tileWidth
        }).onFirst().performClick()
        val shown = browsing()!!.imageInfoList.single().bitmaps.single()
        // The preview's image is kept under the entry's key with a C_ prefix; the test ends once
        // that entry exists.
        waitFor { viewModel.getImage("C_" + shown.key) != null }
    }

    @Test
    fun stoppingTheImportStopsTheCamerasTransferAndImportsNothing() {
        (1..3).forEach { picture("DSCF000$it.JPG", 2000) }
        val read = WlanCamera.picturesRead
        val stopped = WlanCamera.stoppedTransfers
        val card = CountDownLatch(1)
        // readGate holds the camera's next read until it is counted down. The gate is static, so
        // finally clears it for later tests.
        WlanCamera.readGate = card
        try {
            importAllPictures(3)
            // One read has started and is held at the gate.
            waitFor { WlanCamera.picturesRead == read + 1 }
            rule.onNodeWithText(text(R.string.grab_ing_cancel)).performClick()
            rule.onNodeWithText(text(R.string.grab_stop_confirmation_multi_stop)).performClick()
            // The gate opens only after the stop is confirmed, so the held read finishes into a
            // stopped import.
            card.countDown()
            waitFor { WlanCamera.stoppedTransfers == stopped + 1 }
            // the next picture would have started by now
            Thread.sleep(1_000)
            // One more poll advances the main looper after the wall-clock pause.
            waitFor { true }
        } finally {
            WlanCamera.readGate = null
        }
        // Exactly one picture was read: the stop kept the other two from starting, and nothing
        // reached the gallery.
        assertEquals(read + 1, WlanCamera.picturesRead)
        assertTrue(gallery().isEmpty())
        rule.onNodeWithText(text(R.string.grab_thumbnail_grab_button)).assertIsDisplayed()
    }

    @Test
    fun aFullPhoneStopsTheImportAndSaysSo() {
        picture("DSCF0001.JPG", 3000)
        importAllPictures(1) {
            // Available blocks drop to 0 after the selection, so the import itself meets a full
            // phone.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 0, 0)
        }
        waitFor { rule.onAllNodesWithText(text(R.string.grab_insufficient_storage_error_title)).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(gallery().isEmpty())
    }

    /** Opens the filter, lets [choose] set it, applies it and waits until the screen lists [count] pictures. */
    private fun filter(count: Int, choose: () -> Unit): List<String> {
        // Opens the filter, lets the caller set it, and applies it with the camera filter button.
        // It then waits as openBrowsing does and returns the names listed.
        rule.onNodeWithText(text(R.string.grab_thumbnail_filter)).performClick()
        choose()
        rule.onNodeWithText(text(R.string.galbum_filter_camera_01)).performClick()
        waitFor {
            val pictures = browsing()?.takeIf { !it.isLoading }?.imageInfoList?.flatMap { it.bitmaps }
            pictures?.size == count && pictures.all { it.isDetermined }
        }
        return browsing()!!.imageInfoList.flatMap { it.bitmaps }.map { it.strInternalName }
    }

    @Test
    fun aTypeSetInTheFilterNarrowsTheList() {
        picture("DSCF0001.JPG", 2000)
        // a 2in1 picture: two JPEG streams in one file
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        File(card.root, "100XH/DSCF0002.JPG").writeBytes(jpeg + jpeg)
        openBrowsing(2)
        // The type picked here leaves only the file that holds two JPEG streams.
        val listed = filter(1) { rule.onNodeWithText(text(R.string.galbum_filter_smartphone_70)).performClick() }
        assertEquals(listOf("DSCF0002.JPG"), listed)
    }

    @Test
    fun aDateRangeSetInTheFilterNarrowsTheList() {
        pictureOn(5, "DSCF0001.JPG")
        pictureOn(7, "DSCF0002.JPG")
        openBrowsing(2)
        val listed = filter(1) {
            // Index 0 is the first empty date field, the start of the range.
            rule.onAllNodesWithText("----/--/--")[0].performClick()
            rule.waitForIdle()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months start at 0, so 2 is March. The range starts on 6 March 2024, which
            // drops the picture of the 5th and keeps the one of the 7th.
            picker.updateDate(2024, 2, 6)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            rule.waitForIdle()
        }
        assertEquals(listOf("DSCF0002.JPG"), listed)
    }
}
