/*
 * Runs the app through a film transfer from a camera joined over WLAN, then checks what reaches
 * the local database, the film strip and the camera's event record. Each test first writes
 * pictures into a temporary card folder. connect() opens the WlanConnecting screen and reports the
 * camera network, listFilms() waits until the activity's FilmTransmitViewModel knows every film's
 * details, and transmitAll() starts sending every listed film. The tests then wait on the view
 * model's popup or transfer state through waitFor, which also advances the main looper.
 * WlanCamera's folder, readGate, read counter and event list are set directly on WlanCamera, so
 * tests clear or reset them around their use.
 */
package com.elsadex.x_half

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider
import com.elsadex.SDK.WlanSDK.ShadowCameraSocketDescriptor
import com.elsadex.SDK.WlanSDK.ShadowWlanWrapper
import com.elsadex.SDK.WlanSDK.WlanCamera
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.SdkWrapperHandler
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectionParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllAlbumList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailById
import media.MediaStoreStandIn
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowStatFs
import viewmodel.ERROR_BITMAP
import viewmodel.FilmInfoState
import viewmodel.FilmTransmitUiState
import viewmodel.FilmTransmitViewModel
import viewmodel.PopupUiState

/**
 * The film transfer from the app's start with the camera's WLAN joined: the camera (stand-in
 * ShadowWlanWrapper) holds a film still being shot, a FILM* folder of its card; the negatives are made
 * by the FFIMAGE stand-in ShadowFFImageWrapper.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowWlanWrapper::class, ShadowCameraSocketDescriptor::class],
    instrumentedPackages = ["com.elsadex.SDK.WlanSDK"],
)
class FilmTransferTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtTheLocalCamera() {
            // Runs once before any test of the class, so the camera host property already holds
            // the loopback address when the first activity starts.
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    /**
     * Order 0 is the outermost rule, so the card folder exists before the host rule and the
     * activity start, and is deleted only after both have finished.
     */
    @get:Rule(order = 0)
    val card = TemporaryFolder()

    @get:Rule(order = 1)
    val host = PhoneHost()

    /**
     * Innermost rule, so MainActivity is launched only after the card folder and PhoneHost are set
     * up.
     */
    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, because rule.activity only exists once the compose rule
     * has launched the activity, after the class's fields are initialized.
     */
    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    /**
     * Reads the private sdkWrapperHandler field of FFSdkWrapperAndroidManager by reflection, so
     * the test drives the same handler the app uses.
     */
    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    /**
     * Fetches the handler's private network callback; calling onAvailable on it reports a joined
     * network the way ConnectivityManager would, with no real Wi-Fi.
     */
    private fun networkCallback() = SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback")
        .apply { isAccessible = true }.get(handler()) as ConnectivityManager.NetworkCallback

    /**
     * Polls the condition for up to 20 seconds; waitUntil throws if it is still false by then,
     * which fails the test.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        // Each poll moves the main looper's clock on by 100 ms and runs what the app posted for
        // that span before the condition is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** WlanConnecting runs with the BLE link up and the phone joins the camera's network. */
    private fun connect() {
        // The camera serves this test's temporary card folder, so the pictures written by
        // picture() are the ones it lists and sends.
        WlanCamera.folder = card.root
        // Registers 1,000,000 blocks total, free and available for the external storage directory,
        // so free-space checks there see ample room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // Registers MediaStoreStandIn under the MediaStore authority, so the app's MediaStore
        // calls through the content resolver reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        // The connecting screen starts as if the Bluetooth link were already up.
        DKMPApp.InternetConnectivityState.bleConnected = true
        rule.runOnUiThread {
            // The screen is pushed onto the navigation state on the UI thread; the recreate that
            // follows makes the activity compose it.
            navigation.navigateToScreen(
                ScreenIdentifier.Factory.get(Screen.WlanConnecting, WlanConnectionParams(WlanPermissionsCheckType.CONNECT))
            )
        }
        rule.activityRule.scenario.recreate()
        // The connectivity manager gets the phone's info, built from the recreated activity and
        // the saved device name, before any network is reported.
        handler().sdkWrapperConnectivityManager.setDeviceInfo(
            SmartPhoneInfo(rule.activity, navigation.events.dataRepository.localSettings.deviceName, false)
        )
        // Lets the recreated activity settle, so the connecting screen has started before the
        // network appears.
        rule.waitForIdle()
        networkCallback().onAvailable(ShadowNetwork.newInstance(7))
        // connect() returns only once navigation has reached WlanConnectSuccess; otherwise the
        // wait times out after 20 seconds.
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.WlanConnectSuccess }
    }

    /**
     * Picture i takes colours[i - 1], so i runs from 1 to 3; a fourth picture would index past the
     * list.
     */
    private val colours = listOf(Color.RED, Color.BLUE, Color.GREEN)

    /** Picture i of the film on the card: one colour, 320 × 240, as a JPEG unless told otherwise. */
    private fun picture(i: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) =
        File(card.root, "FILM0001").apply { mkdirs() }.resolve("DSCF000$i.JPG").apply {
            // Writes a 320 × 240 bitmap filled with one colour at quality 90, which PNG ignores.
            // picture(2) becomes FILM0001/DSCF0002.JPG in blue, and the file keeps its .JPG name
            // even when written as PNG.
            outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(colours[i - 1]) }.compress(format, 90, it) }
        }

    /** A film of n pictures on the card. */
    private fun film(n: Int) = (1..n).map { picture(it) }

    /** The film list of the connected camera, every film's details read. */
    private fun listFilms(): FilmTransmitViewModel {
        // Keyed on the activity, so the test gets the same FilmTransmitViewModel instance the
        // activity's screens use.
        val films = ViewModelProvider(rule.activity)[FilmTransmitViewModel::class.java]
        rule.runOnUiThread { films.getFilmList() }
        // Waits for at least one film and for every film to leave UNKNOWN; an empty card would
        // time out here.
        waitFor { films.filmInfoList.isNotEmpty() && films.filmInfoList.none { it.status == FilmInfoState.UNKNOWN } }
        return films
    }

    /**
     * Sends every listed film, calling readyToTransmit and then startTransmit with the same list.
     * The callbacks do nothing, and the one that must return a string returns an empty one, so
     * results are read back from the view model.
     */
    private fun transmitAll(films: FilmTransmitViewModel) = films.filmInfoList.let { chosen ->
        rule.runOnUiThread {
            films.readyToTransmit(chosen)
            films.startTransmit(rule.activity, chosen, false, {}, { _, _ -> "" }) { _, _, _, _, _, _ -> }
        }
    }

    /**
     * A getter for the same reason as navigation: there is no activity while the fields are
     * initialized.
     */
    private val db get() = navigation.events.dataRepository.localDb

    @Test
    fun theFilmBeingShotIsFinalizedAndBecomesAFilmAlbumWithItsPicturesAndTheirThumbnails() {
        // Three pictures are written before connecting, so the camera reports one film of three.
        val shots = film(3)
        // Cleared before connect() so the event check at the end sees only this test's camera
        // events.
        WlanCamera.cameraEvents.clear()
        connect()
        val films = listFilms()
        // The film is still SHOOTING, not yet finalized, when it is listed.
        assertEquals(listOf(FilmInfoState.SHOOTING), films.filmInfoList.map { it.status })
        assertEquals(3, films.filmInfoList.single().filmCount)

        transmitAll(films)
        // The prompt dialog is taken as the end of the transfer.
        waitFor { films.popupUiState is PopupUiState.PromptDialog }

        // single() fails if the transfer saved no album or more than one.
        val album = getAllAlbumList(db).single()
        assertEquals("FILM_ALBUM", album.album_type)
        val pictures = getAllGalleryList(db).filter { it.gallery_albumId == album.album_id }
        // the shots and the contact sheet the camera made when it finalized the film
        assertEquals(shots.map { it.name }.toSet() + WlanCamera.CONTACT_SHEET, pictures.map { it.gallery_name }.toSet())
        // Every saved picture, the contact sheet included, must match the card file of the same
        // name byte for byte, record the decoded width and height, and have a thumbnail at most
        // 160 px on each side.
        pictures.forEach { saved ->
            assertEquals("FILM_ALBUM", saved.gallery_type)
            // Looked up in the shots' own folder, where the contact sheet is expected to sit as
            // well.
            assertArrayEquals(File(shots[0].parentFile, saved.gallery_name).readBytes(), File(saved.gallery_path).readBytes())
            val picture = BitmapFactory.decodeFile(saved.gallery_path)
            assertEquals(picture.width to picture.height, saved.gallery_pixelWidth to saved.gallery_pixelHeight)
            // The !! fails the test when a saved picture has no thumbnail.
            val thumbnail = db.selectThumbnailById(saved.gallery_id)!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            assertTrue(thumbnail.width in 1..160 && thumbnail.height in 1..160)
        }
        // asked to finalize the film, then told that its transfer ended
        assertEquals(listOf(4099, 4100), WlanCamera.cameraEvents.map { it.first }.filter { it in 4099..4101 })
    }

    @Test
    fun theFilmStripShowsEachPicturesNegativeAndTheErrorImageForOneThatCannotBeConverted() {
        // Two JPEG pictures, then a third written as PNG under a .JPG name.
        film(2)
        picture(3, Bitmap.CompressFormat.PNG)
        connect()
        val films = listFilms()
        transmitAll(films)
        waitFor { films.popupUiState is PopupUiState.PromptDialog }

        // The cast fails unless the view model is still Transmitting when the prompt appears;
        // transmitImages holds one image per picture.
        val strip = (films.filmTransmitUiState as FilmTransmitUiState.Transmitting).transmitImages.map { it.image }
        assertEquals(3, strip.size)
        // red and blue turned cyan and yellow
        listOf(0xFF00FFFF.toInt(), 0xFFFFFF00.toInt()).forEachIndexed { i, negative ->
            val bitmap = strip[i]!!.asAndroidBitmap()
            val pixel = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
            // Compares red, green and blue (shifts 16, 8 and 0) against the inverted colour,
            // within 24 to allow for JPEG loss. Red 0xFFFF0000 should come out near 0xFF00FFFF,
            // and blue near 0xFFFFFF00.
            listOf(16, 8, 0).forEach { shift -> assertEquals((negative shr shift and 0xFF).toDouble(), (pixel shr shift and 0xFF).toDouble(), 24.0) }
        }
        // === checks identity, so the third entry must be the shared ERROR_BITMAP object itself,
        // not an equal copy.
        assertTrue(strip[2] === ERROR_BITMAP)
    }

    @Test
    fun stoppingTheTransferLeavesNoFilmAlbum() {
        film(3)
        connect()
        val films = listFilms()
        // This latch hides the card rule inside this test; it is placed in WlanCamera.readGate and
        // counted down only after the stop.
        val card = CountDownLatch(1)
        WlanCamera.readGate = card
        try {
            transmitAll(films)
            // The stop is issued only after the transfer has reached Preparing.
            waitFor { films.filmTransmitUiState is FilmTransmitUiState.Preparing }
            // the first picture is under way by now
            Thread.sleep(2_500)
            // stopTransmit runs while the camera is still held at the gate; opening the gate
            // afterwards lets the held read finish after the stop.
            rule.runOnUiThread { films.stopTransmit() }
            card.countDown()
            // One real second for background work to wind down, then a single waitFor poll
            // advances the main looper by 100 ms so posted state changes apply.
            Thread.sleep(1_000)
            waitFor { true }
        } finally {
            // Cleared even when the test fails, since readGate lives on WlanCamera and would
            // otherwise hold reads in later tests.
            WlanCamera.readGate = null
        }
        // After a stop the view model is back to Idle, and neither an album nor a gallery row was
        // saved.
        assertEquals(FilmTransmitUiState.Idle, films.filmTransmitUiState)
        assertTrue(getAllAlbumList(db).isEmpty())
        assertTrue(getAllGalleryList(db).isEmpty())
    }

    /** A picture gone from the card when the camera reads it ends the transfer with the general error, not the no-space one. */
    @Test
    fun aPictureTheCameraCannotReadShowsTheGeneralErrorDialog() {
        film(3)
        connect()
        val films = listFilms()
        // The counter before the transfer, so the wait below notices this test's first read.
        val read = WlanCamera.picturesRead
        val gate = CountDownLatch(1)
        WlanCamera.readGate = gate
        try {
            transmitAll(films)
            // At least one read has begun while the gate is still shut; only then are the card
            // files deleted.
            waitFor { WlanCamera.picturesRead > read }
            // Empties the film folder, so every read the camera makes once the gate opens finds
            // nothing.
            File(card.root, "FILM0001").listFiles()!!.forEach { it.delete() }
        } finally {
            // The gate opens only after the deletion, and in finally so that a failed wait cannot
            // leave reads blocked.
            gate.countDown()
            WlanCamera.readGate = null
        }
        // Waits for any popup at all, and checks its kind below.
        waitFor { films.popupUiState != PopupUiState.None }

        // Compared by class, so any GeneralErrorDialog passes whatever it holds.
        assertEquals(PopupUiState.GeneralErrorDialog::class, films.popupUiState::class)
        assertEquals(1, films.errorCode)
    }
}
