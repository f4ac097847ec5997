package com.elsadex.x_half

import android.net.ConnectivityManager
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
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
import viewmodel.FilmInfoState
import viewmodel.FilmTransmitUiState
import viewmodel.FilmTransmitViewModel
import viewmodel.PopupUiState

/**
 * The film transfer from the app's start with the camera's WLAN joined: the camera (stand-in
 * ShadowWlanWrapper) holds a film, a FILM* folder of its card.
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
            System.setProperty("xhalf.camera.host", "127.0.0.1")
        }
    }

    @get:Rule(order = 0)
    val card = TemporaryFolder()

    @get:Rule(order = 1)
    val host = PhoneHost()

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private val navigation get() = (rule.activity.application as DKMPApp).model.navigation

    private fun handler() = FFSdkWrapperAndroidManager::class.java.getDeclaredField("sdkWrapperHandler")
        .apply { isAccessible = true }.get(FFSdkWrapperAndroidManager) as SdkWrapperHandler

    private fun networkCallback() = SdkWrapperHandler::class.java.getDeclaredField("mNetworkCallback")
        .apply { isAccessible = true }.get(handler()) as ConnectivityManager.NetworkCallback

    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /** WlanConnecting runs with the BLE link up and the phone joins the camera's network. */
    private fun connect() {
        WlanCamera.folder = card.root
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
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
        networkCallback().onAvailable(ShadowNetwork.newInstance(7))
        waitFor { navigation.navigationState.topScreenIdentifier.screen == Screen.WlanConnectSuccess }
    }

    /** A film of n pictures on the card. */
    private fun film(n: Int) = (1..n).map { i ->
        File(card.root, "FILM0001").apply { mkdirs() }.resolve("DSCF000$i.JPG")
            .apply { writeBytes(ByteArray(1000 * i) { (it % 251).toByte() }) }
    }

    /** The film list of the connected camera, every film's details read. */
    private fun listFilms(): FilmTransmitViewModel {
        val films = ViewModelProvider(rule.activity)[FilmTransmitViewModel::class.java]
        rule.runOnUiThread { films.getFilmList() }
        waitFor { films.filmInfoList.isNotEmpty() && films.filmInfoList.none { it.status == FilmInfoState.UNKNOWN } }
        return films
    }

    private fun transmitAll(films: FilmTransmitViewModel) = films.filmInfoList.let { chosen ->
        rule.runOnUiThread {
            films.readyToTransmit(chosen)
            films.startTransmit(rule.activity, chosen, false, {}, { _, _ -> "" }) { _, _, _, _, _, _ -> }
        }
    }

    private val db get() = navigation.events.dataRepository.localDb

    @Test
    fun theChosenFilmBecomesAFilmAlbumWithItsPictures() {
        val shots = film(3)
        connect()
        val films = listFilms()
        assertEquals(listOf(FilmInfoState.NOT_DOWNLOADED), films.filmInfoList.map { it.status })
        assertEquals(3, films.filmInfoList.single().filmCount)

        transmitAll(films)
        waitFor { films.popupUiState is PopupUiState.PromptDialog }

        val album = getAllAlbumList(db).single()
        assertEquals("FILM_ALBUM", album.album_type)
        val pictures = getAllGalleryList(db).filter { it.gallery_albumId == album.album_id }
        assertEquals(shots.map { it.name }.toSet(), pictures.map { it.gallery_name }.toSet())
        pictures.forEach { saved ->
            assertEquals("FILM_ALBUM", saved.gallery_type)
            assertArrayEquals(shots.first { it.name == saved.gallery_name }.readBytes(), File(saved.gallery_path).readBytes())
        }
    }

    @Test
    fun stoppingTheTransferLeavesNoFilmAlbum() {
        film(3)
        connect()
        val films = listFilms()
        val card = CountDownLatch(1)
        WlanCamera.readGate = card
        try {
            transmitAll(films)
            waitFor { films.filmTransmitUiState is FilmTransmitUiState.Preparing }
            // the first picture is under way by now
            Thread.sleep(2_500)
            rule.runOnUiThread { films.stopTransmit() }
            card.countDown()
            Thread.sleep(1_000)
            waitFor { true }
        } finally {
            WlanCamera.readGate = null
        }
        assertEquals(FilmTransmitUiState.Idle, films.filmTransmitUiState)
        assertTrue(getAllAlbumList(db).isEmpty())
        assertTrue(getAllGalleryList(db).isEmpty())
    }
}
