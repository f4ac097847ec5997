/*
 * Runs the film transfer through its screens with native graphics, so the bitmaps are really drawn
 * and compressed. openFilmList fills a temporary card and connects over WLAN by firing the
 * handler's network callback, and developTheFilm starts the transfer. The tests then check the
 * album and gallery tables and the view model's final state. They also cover a stop during the
 * transfer, held up by the camera's read gate, and a film staying chosen after a long-press drag.
 */
package com.elsadex.x_half

import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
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
import media.MediaStoreStandIn
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import androidx.lifecycle.ViewModelProvider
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
import viewmodel.FilmTransmitUiState
import viewmodel.FilmTransmitViewModel

/**
 * The film transfer through its screens, from the WLAN success screen: the camera (stand-in
 * ShadowWlanWrapper) holds one film, a FILM* folder of its card.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(
    qualifiers = "w411dp-h891dp-xxhdpi",
    shadows = [ShadowWlanWrapper::class, ShadowCameraSocketDescriptor::class],
    instrumentedPackages = ["com.elsadex.SDK.WlanSDK"],
)
class FilmScreensTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtTheLocalCamera() {
            // This is set before the class's first test, so every activity started connects to the
            // local host.
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    /**
     * At order 0 the card folder exists before PhoneHost and the activity start, and it is deleted
     * after each test.
     */
    @get:Rule(order = 0)
    val card = TemporaryFolder()

    @get:Rule(order = 1)
    val host = PhoneHost()

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    private val db get() = navigation.events.dataRepository.localDb

    private val top get() = navigation.navigationState.topScreenIdentifier.screen

    /**
     * Private fields are reached by reflection: sdkWrapperHandler on the manager object, then
     * mNetworkCallback on that handler.
     */
    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    private fun networkCallback() = SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback")
        .apply { isAccessible = true }.get(handler()) as ConnectivityManager.NetworkCallback

    /**
     * Each poll runs 100 ms of main-looper time, and waitUntil throws after 20 000 ms.
     */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun text(id: Int) = rule.activity.getString(id)

    private fun shown(id: Int) = rule.onAllNodes(hasText(text(id))).fetchSemanticsNodes().isNotEmpty()

    /**
     * A finalized film of three pictures and its contact sheet on the card; the app joins the camera and
     * opens the film list.
     */
    private fun openFilmList() {
        // Each file is a 64×48 grey JPEG at quality 90. The three pictures and the contact sheet
        // all go in the FILM0001 folder.
        listOf("DSCF0001.JPG", "DSCF0002.JPG", "DSCF0003.JPG", WlanCamera.CONTACT_SHEET).forEach { name ->
            File(card.root, "FILM0001").apply { mkdirs() }.resolve(name).outputStream().use {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
        // WlanCamera reads the card from card.root.
        WlanCamera.folder = card.root
        // External storage reports 1 000 000 free blocks, so free-space queries on it see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // MediaStoreStandIn is registered under the media store's authority, so the app's
        // media-store calls reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
        DKMPApp.InternetConnectivityState.bleConnected = true
        rule.runOnUiThread {
            navigation.navigateToScreen(
                ScreenIdentifier.Factory.get(Screen.WlanConnecting, WlanConnectionParams(WlanPermissionsCheckType.CONNECT))
            )
        }
        rule.activityRule.scenario.recreate()
        handler().sdkWrapperConnectivityManager.setDeviceInfo(
            SmartPhoneInfo(rule.activity, navigation.events.dataRepository.localSettings.deviceName, false)
        )
        rule.waitForIdle()
        // The system's report that the network is available is played here; the success screen
        // follows.
        networkCallback().onAvailable(ShadowNetwork.newInstance(7))
        waitFor { top == Screen.WlanConnectSuccess }

        // The grab-films button leads to the film list, which is ready once the not-developed
        // label shows.
        rule.onNodeWithText(text(R.string.connect_wifi_established_grab_films_title)).performClick()
        waitFor { top == Screen.PairingFilm && shown(R.string.grab_film_not_developed) }
    }

    /** The film is ticked on its card and developed. */
    private fun developTheFilm() {
        // Clicking the not-developed card ticks the film, which is what the grab button then acts
        // on.
        rule.onNodeWithText(text(R.string.grab_film_not_developed)).performClick()
        rule.onNodeWithText(text(R.string.grab_film_grab_button)).performClick()
        waitFor { top == Screen.PairingFilmTransmit }
    }

    @Test
    fun theChosenFilmIsDevelopedIntoAFilmAlbumAndTheCompletionDialogEndsTheTransfer() {
        openFilmList()
        developTheFilm()
        waitFor { shown(R.string.grab_film_complete_android_title) }

        val album = getAllAlbumList(db).single()
        assertEquals("FILM_ALBUM", album.album_type)
        // The gallery rows, picked by album id, must be exactly the three pictures and the contact
        // sheet. They are compared as a set, so order does not matter.
        assertEquals(
            setOf("DSCF0001.JPG", "DSCF0002.JPG", "DSCF0003.JPG", WlanCamera.CONTACT_SHEET),
            getAllGalleryList(db).filter { it.gallery_albumId == album.album_id }.map { it.gallery_name }.toSet()
        )

        rule.onNodeWithText(text(R.string.grab_film_complete_android_ok)).performClick()
        waitFor { top == Screen.PairingFilm }
        // ViewModelProvider on the activity returns the instance already held in the activity's
        // store, if there is one, rather than a new one.
        val films = ViewModelProvider(rule.activity)[FilmTransmitViewModel::class.java]
        assertEquals(FilmTransmitUiState.Finished, films.filmTransmitUiState)
        assertTrue(films.isCompleted)
    }

    @Test
    fun stoppingTheDevelopmentLeavesNoFilmAlbumAndGoesBackToTheList() {
        openFilmList()
        // The latch is given to WlanCamera as its read gate, and the camera's reads wait until it
        // is counted down.
        val camera = CountDownLatch(1)
        WlanCamera.readGate = camera
        try {
            developTheFilm()
            // the transfer screen, its first picture held back by the camera
            waitFor { shown(R.string.grab_film_development_title) }
            rule.onNodeWithText(text(R.string.grab_film_development_cancel_development)).performClick()
            rule.onNodeWithText(text(R.string.grab_film_development_cancel_ok)).performClick()
            // The latch is released only after the cancel is confirmed, so the stop lands while
            // the first picture is still held back.
            camera.countDown()
            waitFor { top == Screen.PairingFilm }
        } finally {
            // The gate is cleared in finally so a failure cannot leave it set for later tests.
            WlanCamera.readGate = null
        }
        // The sleep gives background threads real time to finish. waitFor { true } then runs one
        // 100 ms looper turn for anything they posted, before the tables are read.
        Thread.sleep(1_000)
        waitFor { true }
        // A stopped development must leave neither an album nor gallery rows.
        assertTrue(getAllAlbumList(db).isEmpty())
        assertTrue(getAllGalleryList(db).isEmpty())
    }

    @Test
    fun aLongPressDragOnAChosenFilmKeepsItChosen() {
        openFilmList()
        val film = rule.onNodeWithText(text(R.string.grab_film_not_developed))
        // The film is chosen first, and the gesture that follows must not undo that.
        film.performClick()
        // The press is held for 1 000 ms of event time, then moved 10 px down before release: a
        // long press followed by a drag.
        film.performTouchInput {
            down(center)
            advanceEventTime(1_000)
            moveBy(Offset(0f, 10f))
            up()
        }
        rule.waitForIdle()
        // An enabled grab button shows that the film is still chosen.
        rule.onNodeWithText(text(R.string.grab_film_grab_button)).assertIsEnabled()
    }
}
