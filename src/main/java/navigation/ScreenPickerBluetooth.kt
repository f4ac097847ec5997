package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairFailParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairFailState
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairingState

import screens.connect.BleConnectEnum
import screens.connect.BleConnectFailedScreen
import screens.connect.BleConnectSuccessScreen
import screens.connect.BluetoothPairingScreen

import unnamed.ConnectViewModel

/** ScreenPicker's lines for the permission, pairing and camera screens. */
@Composable
fun BluetoothScreenPicker(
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
    val localSettings = navigation.events.dataRepository.localSettings
    val topScreen = if (localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList

    when (screenIdentifier.screen) {
        Screen.BluetoothPairing -> {
            // read by the connection callbacks: a failure on this screen ends on the fail screen
            DisposableEffect(Unit) {
                DKMPApp.InternetConnectivityState.btIsPairingScreen = true
                onDispose { DKMPApp.InternetConnectivityState.btIsPairingScreen = false }
            }
            BluetoothPairingScreen(
                pairingState = screenState as BlePairingState,
                country = localSettings.residenceCountry,
                blueViewModel = viewModel<ConnectViewModel>(),
                onBeforePage = navigateUp,
                getDeviceName = { localSettings.deviceName },
                onBluetoothPairFailScreen = { navigate(Screen.BluetoothPairFail, BlePairFailParams(false)) },
                onBluetoothPairSuccessScreen = { navigate(Screen.BluetoothPairSuccess, null) },
                // the security pairing screen (initBleSecurityPairing) has no Screen value
                onSecurityPairScreen = {},
            )
        }

        Screen.BluetoothPairSuccess -> BleConnectSuccessScreen(onNextPage = { navigate(topScreen, null) })

        Screen.BluetoothPairFail -> BleConnectFailedScreen(
            type = if ((screenState as BlePairFailState).isConnectingError) BleConnectEnum.UNABLE_TO_CONNECT
                else BleConnectEnum.UNABLE_TO_PAIR,
            onBeforePage = { navigate(topScreen, null) },
            onNextPage = { navigate(Screen.BluetoothPairing, null) },
        )

        else -> {}
    }
}
