/*
 * Picks and builds the WLAN connection, camera browsing and film pairing and transfer screens for
 * the navigation's top screen. Two view models are taken from the current ViewModelStoreOwner and
 * outlive any one screen, so one screen can hand data to the next. FilmTransmitViewModel, for
 * example, holds the films chosen on the pairing screen until the transfer screen runs. Shared
 * lambdas turn failures into system error screens and send home to one of the two top lists.
 * Connecting leads to success or failure. Success leads either to camera browsing or to film
 * pairing, and film pairing leads on to film transfer.
 */
package navigation

import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.logic.util.StorageUtil
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.camera.setCameraFilter
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.doNotShowDialogOnTransmitCompleteAgain
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectState
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectionListType
import com.elsadex.x_half.shared.viewmodel.screens.connection.ConnectionParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectState
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.ConnectFailState
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.ConnectSuccessState
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.wifiErrorParams

import screens.connect.ConnectSuccessScreen
import screens.connect.WlanConnectFailedScreen
import screens.connect.WlanConnectingScreen
import screens.connection.CameraBrowsingScreen
import screens.connection.PairingFilmScreen
import screens.connection.PairingFilmTransmitScreen
import unnamed.FolderNameUtil
import unnamed.ConnectViewModel
import util.GalleryType
import viewmodel.FilmTransmitViewModel

/** ScreenPicker's lines for the WLAN, camera browsing and film transfer screens. */
@Composable
fun WlanScreenPicker(
    navigation: Navigation,
    appState: AppState,
    screenIdentifier: ScreenIdentifier,
    screenState: ScreenState?,
    navigate: (Screen, ScreenParams?) -> Unit,
    navigateUp: () -> Unit,
    onScrollList: (Boolean) -> Unit,
    changeFirstVisibleItemIndexGallery: (Int) -> Unit,
    changeFirstVisibleItemIndexAlbum: (Int) -> Unit,
    onUpdate: (() -> Unit)?,
) {
    // Both are keyed by type in the current ViewModelStoreOwner, so every screen in this function
    // sees the same instances from one recomposition to the next.
    val connectViewModel: ConnectViewModel = viewModel()
    val filmTransmitViewModel: FilmTransmitViewModel = viewModel()
    val context = LocalContext.current
    // The error may be null and is turned into a String, null becoming empty; for example, (id,
    // null, "d") opens SystemError with SystemErrorParams(id, "", "d").
    val onSystemFail: (String, CharSequence?, String) -> Unit = { screenId, error, detail ->
        navigate(Screen.SystemError, SystemErrorParams(screenId, error?.toString().orEmpty(), detail))
    }
    // Home is the start page chosen in local settings: startPageGallery true opens TopPhotoList
    // and false opens TopAlbumList, both without params.
    val goHome = {
        navigate(if (navigation.events.dataRepository.localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList, null)
    }

    // Screens outside these six fall to the empty else branch and draw nothing.
    when (screenIdentifier.screen) {
        // The BLE flag comes from DKMPApp.InternetConnectivityState, not from appState. The
        // failure path builds the failure screen's params from the value the screen reports,
        // through wifiErrorParams.
        Screen.WlanConnecting -> WlanConnectingScreen(
            connectState = screenState as WlanConnectState,
            reasonCode = appState.reasonCode,
            bleConnected = DKMPApp.InternetConnectivityState.bleConnected,
            connectViewMode = connectViewModel,
            onBeforePage = navigateUp,
            onFirmwareTransferScreen = { navigate(Screen.FirmwareTransfer, null) },
            onConnectFailedScreen = { navigate(Screen.WlanConnectFail, wifiErrorParams(it)) },
            onConnectSuccessScreen = { navigate(Screen.WlanConnectSuccess, null) },
            onSystemFail = onSystemFail,
        )

        // The SSID is read from the SDK wrapper when this branch composes. The album path opens
        // camera browsing without params; the film path opens pairing with the FILMCAPTURE list
        // type.
        Screen.WlanConnectSuccess -> ConnectSuccessScreen(
            connectState = screenState as ConnectSuccessState,
            connectedName = FFSdkWrapperAndroidManager.getConnectedSSID(),
            connectViewMode = connectViewModel,
            onNextPageAlbum = { navigate(Screen.CameraBrowsing, null) },
            onNextPageFilm = { navigate(Screen.PairingFilm, ConnectionParams(ConnectionListType.FILMCAPTURE)) },
            onBeforePage = navigateUp,
            onSystemFail = onSystemFail,
        )

        // isInternal is true only when the stored save target equals INTERNAL. The save callback
        // reads the target again at each save, so a setting changed after composition is used. It
        // treats a file as video when its MIME type starts with "video": "video/mp4" gives true,
        // "image/jpeg" gives false. Its last value is not used.
        Screen.CameraBrowsing -> CameraBrowsingScreen(
            connectState = screenState as CameraBrowsingState,
            reasonCode = appState.reasonCode,
            onFinishClick = { navigation.events.setCameraFilter(it) },
            viewModel = connectViewModel,
            isInternal = navigation.events.dataRepository.localSettings.saveLocationTarget == SaveLocationTarget.INTERNAL,
            doNotShowItAgain = { navigation.events.doNotShowDialogOnTransmitCompleteAgain() },
            onBackClicked = navigateUp,
            onSaveImage = { folderName, internalName, appInternalFilename, mimeType, _ ->
                StorageUtil.saveImage(
                    context, folderName, internalName, appInternalFilename, mimeType, mimeType.startsWith("video"),
                    navigation.events.dataRepository.localSettings.saveLocationTarget
                )
            },
            goHome = goHome,
        )

        // filmInfoList is read when the screen composes, while getAllFilmInfoList reads the view
        // model again each time it is called. transmit must store the films with readyToTransmit
        // before navigating, because the transfer screen takes its list from
        // filmTransmitViewModel.films.
        Screen.PairingFilm -> PairingFilmScreen(
            connectState = screenState as ConnectState,
            reasonCode = appState.reasonCode,
            popupUiState = filmTransmitViewModel.popupUiState,
            filmUiState = filmTransmitViewModel.filmUiState,
            filmInfoList = filmTransmitViewModel.filmInfoList,
            getAllFilmInfoList = { filmTransmitViewModel.filmInfoList },
            isCompleted = filmTransmitViewModel.isCompleted,
            getFilmList = { filmTransmitViewModel.getFilmList() },
            stopGetFilmList = { filmTransmitViewModel.stopGetFilmList() },
            onCurrentScreen = { filmTransmitViewModel.currentScreenId = it },
            onBack = navigateUp,
            onBackHome = goHome,
            transmit = { films ->
                filmTransmitViewModel.readyToTransmit(films)
                navigate(Screen.PairingFilmTransmit, ConnectionParams(ConnectionListType.PAIRINGFILMTRANSMITASCREEN))
            },
        )

        // The protect flag passed to startTransmit is true only when the current reason code is
        // REASON_SDK_PROTECT_CARD. The folder for each film comes from FolderNameUtil, built from
        // the camera model name and the FILM_ALBUM gallery type value.
        Screen.PairingFilmTransmit -> PairingFilmTransmitScreen(
            connectState = screenState as ConnectState,
            popupUiState = filmTransmitViewModel.popupUiState,
            reasonCode = appState.reasonCode,
            state = filmTransmitViewModel.filmTransmitUiState,
            films = filmTransmitViewModel.films,
            onCurrentScreen = { filmTransmitViewModel.currentScreenId = it },
            // the screen calls this while it is drawn in a finished state: only its own level goes
            onBack = { if (navigation.navigationState.topScreenIdentifier.uri == screenIdentifier.uri) navigateUp() },
            onBackHome = goHome,
            startTransmit = { films ->
                filmTransmitViewModel.startTransmit(
                    context, films, appState.reasonCode == InternalReasonCode.REASON_SDK_PROTECT_CARD,
                    { navigation.events.doNotShowDialogOnTransmitCompleteAgain() },
                    { _, modelName -> FolderNameUtil(modelName).getFolderName(GalleryType.FILM_ALBUM.value) },
                ) { _, _, _, _, _, _ -> }
            },
        )

        // Back from the failure screen goes to the same start page goHome picks, not one level up.
        // The VPN button opens the system VPN settings with the composition's context.
        Screen.WlanConnectFail -> WlanConnectFailedScreen(
            connectFailState = screenState as ConnectFailState,
            onBeforePage = {
                navigate(if (navigation.events.dataRepository.localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList, null)
            },
            onNextPage = { navigate(Screen.Inquiry, null) },
            onVpnSetting = { context.startActivity(Intent(Settings.ACTION_VPN_SETTINGS)) },
        )

        else -> {}
    }
}
