/*
 * Composes the screen that matches the current identifier among the Bluetooth permission, pairing,
 * re-pairing, result and camera-deletion screens; any other screen composes nothing. Each branch
 * casts the given screen state to the type its screen expects. It then wires that screen's
 * callbacks to navigate, navigateUp, local settings or the connectivity state shared on DKMPApp.
 * Most ways out lead to a top screen chosen from the start-page setting. The two pairing branches
 * raise a shared flag while they are shown, and the two delete branches keep a mutable camera list
 * in step with deletions that run in coroutines.
 */
package navigation

import android.content.ActivityNotFoundException
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListState
import com.elsadex.x_half.shared.viewmodel.screens.camera.deleteCameraById
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairFailParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairFailState
import com.elsadex.x_half.shared.viewmodel.screens.connection.BlePairingState
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleRePairFailParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleRePairParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleRePairingState
import com.elsadex.x_half.shared.viewmodel.screens.connection.BluetoothDeleteParams
import com.elsadex.x_half.shared.viewmodel.screens.connection.BluetoothDeleteState
import com.elsadex.x_half.shared.viewmodel.screens.connection.ReBlePairFailState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectionParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckState
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckState

import screens.connect.BleConnectEnum
import screens.connect.BleConnectFailedScreen
import screens.connect.BleConnectSuccessScreen
import screens.connect.BluetoothPairingScreen
import screens.connect.ReBleConnectFailedScreen
import screens.menu.BluetoothDeleteScreen
import screens.menu.DeletePairScreen
import screens.menu.REConnectScreen
import screens.permission.BlePairFinishPermissionsCheckerScreen
import screens.permission.BlePairingPermissionsCheckerScreen
import screens.permission.WlanConnectPermissionsCheckerScreen

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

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
    // The callbacks below write to localSettings directly, for example the location-permission
    // flag and hasConnectedDevice, so those changes take effect at once.
    val localSettings = navigation.events.dataRepository.localSettings
    // Example: with startPageGallery true, every back-to-top or give-up callback goes to
    // TopPhotoList; with it false, they go to TopAlbumList. The setting is read again on each
    // recomposition.
    val topScreen = if (localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList

    when (screenIdentifier.screen) {
        // The cast expects a BlePermissionsCheckState for this screen and throws on any other
        // state, including null. Bluetooth and location on/off come from appState, so the checker
        // recomposes when they change.
        Screen.BluetoothPairingPermissionsChecker -> BlePairingPermissionsCheckerScreen(
            blePermissionsCheckState = screenState as BlePermissionsCheckState,
            bluetoothEnabled = appState.bluetoothEnabled,
            locationEnabled = appState.locationEnabled,
            onBtPairScreen = { navigate(Screen.BluetoothPairing, null) },
            onPageBackEvent = navigateUp,
            onBackToTop = { navigate(topScreen, null) },
            setLocationAlwaysPermissionAlreadyShow = { localSettings.hasCheckLocationAlwaysPermission = true },
        )

        // This checker needs no screen state and only watches location. Like the pairing checker,
        // it records that the always-on location request has been shown, so that request can be
        // skipped later.
        Screen.BluetoothPairFinishPermissionsChecker -> BlePairFinishPermissionsCheckerScreen(
            locationEnabled = appState.locationEnabled,
            onBackToTop = { navigate(topScreen, null) },
            setLocationAlwaysPermissionAlreadyShow = { localSettings.hasCheckLocationAlwaysPermission = true },
        )

        // The check type is read once and used twice: it goes to the checker, and through
        // WlanConnectionParams it goes to the WlanConnecting screen, so that screen knows which
        // check led to it.
        Screen.WlanConnectPermissionsChecker -> {
            val wlanPermissionsCheckType = (screenState as WlanPermissionsCheckState).wlanPermissionsCheckType
            WlanConnectPermissionsCheckerScreen(
                wlanPermissionsCheckType = wlanPermissionsCheckType,
                bluetoothEnabled = appState.bluetoothEnabled,
                wifiEnabled = appState.wifiEnabled,
                locationEnabled = appState.locationEnabled,
                onNextPage = { navigate(Screen.WlanConnecting, WlanConnectionParams(wlanPermissionsCheckType)) },
                onBackToTop = { navigate(topScreen, null) },
            )
        }

        Screen.BluetoothPairing -> {
            // read by the connection callbacks: a failure on this screen ends on the fail screen
            DisposableEffect(Unit) {
                // Because the effect is keyed on Unit, it sets the flag once when this branch
                // enters composition. onDispose clears the flag when the branch leaves, such as
                // after navigating to the success, fail or security-pairing screen.
                DKMPApp.InternetConnectivityState.btIsPairingScreen = true
                onDispose { DKMPApp.InternetConnectivityState.btIsPairingScreen = false }
            }
            // getDeviceName is a lambda, so the screen reads the current setting whenever it calls
            // it rather than the value at composition. A plain failure here always opens the fail
            // screen with BlePairFailParams(false).
            BluetoothPairingScreen(
                pairingState = screenState as BlePairingState,
                country = localSettings.residenceCountry,
                blueViewModel = viewModel<ConnectViewModel>(),
                onBeforePage = navigateUp,
                getDeviceName = { localSettings.deviceName },
                onBluetoothPairFailScreen = { navigate(Screen.BluetoothPairFail, BlePairFailParams(false)) },
                onBluetoothPairSuccessScreen = { navigate(Screen.BluetoothPairSuccess, null) },
                onSecurityPairScreen = {
                    (screenState as BlePairingState).let {
                        // The callback casts the state again and forwards its device name and
                        // serial number as BleRePairParams. This lets the security-pairing screen
                        // carry on with the same camera.
                        navigate(Screen.BluetoothSecurityPairing, BleRePairParams(it.deviceName, it.serialNumber))
                    }
                },
            )
        }

        Screen.BluetoothSecurityPairing -> {
            // the pairing goes on here: a failure ends on the fail screen, as on the pairing screen
            DisposableEffect(Unit) {
                // Same flag handling as the pairing branch, so btIsPairingScreen stays true while
                // the user is on either pairing step.
                DKMPApp.InternetConnectivityState.btIsPairingScreen = true
                onDispose { DKMPApp.InternetConnectivityState.btIsPairingScreen = false }
            }
            // The state is read once here, and the fail callback uses this state's name and serial
            // number for the re-pair fail screen.
            val pairingState = screenState as BleRePairingState
            REConnectScreen(
                pairingState = pairingState,
                blueViewModel = viewModel<ConnectViewModel>(),
                onBluetoothPairFailScreen = {
                    navigate(Screen.BluetoothRePairFail, BleRePairFailParams(pairingState.deviceName, pairingState.serialNumber))
                },
                onBluetoothPairSuccessScreen = { navigate(Screen.BluetoothPairSuccess, null) },
                cancel = navigateUp,
            )
        }

        Screen.BluetoothRePairFail -> {
            // The context is captured during composition for the help callback, which launches a
            // Custom Tab with it.
            val context = LocalContext.current
            val failState = screenState as ReBlePairFailState
            // Retry returns to the first pairing screen, not to security pairing, while giving up
            // goes to the top screen. The fail state's serial number is passed as
            // requiredConnectedCurrentIndex.
            ReBleConnectFailedScreen(
                connectingDeviceName = failState.deviceName,
                requiredConnectedCurrentIndex = failState.serialNumber,
                // the questions and answers page, as the drawer's row opens it
                onHelpClick = {
                    try {
                        // The page address is read from a system property. If no app can open it,
                        // launchUrl throws ActivityNotFoundException, which is caught so the tap
                        // does nothing.
                        CustomTabsIntent.Builder().build()
                            .launchUrl(context, (System.getProperty("xhalf.menu.faq.url") ?: "").toUri())
                    } catch (e: ActivityNotFoundException) { }
                },
                onBeforePage = { navigate(topScreen, null) },
                onNextPage = { navigate(Screen.BluetoothPairing, null) },
            )
        }

        // The success screen has a single way out: the top screen chosen from the start-page
        // setting.
        Screen.BluetoothPairSuccess -> BleConnectSuccessScreen(onNextPage = { navigate(topScreen, null) })

        // isConnectingError selects the message: true shows UNABLE_TO_CONNECT and false shows
        // UNABLE_TO_PAIR. Either way, retry restarts pairing without params and giving up goes to
        // the top screen.
        Screen.BluetoothPairFail -> BleConnectFailedScreen(
            type = if ((screenState as BlePairFailState).isConnectingError) BleConnectEnum.UNABLE_TO_CONNECT
                else BleConnectEnum.UNABLE_TO_PAIR,
            onBeforePage = { navigate(topScreen, null) },
            onNextPage = { navigate(Screen.BluetoothPairing, null) },
        )

        Screen.Delete -> {
            val connectViewModel = viewModel<ConnectViewModel>()
            val cameraListState = screenState as CameraListState
            // Coroutines launched in this scope are cancelled when this branch leaves composition.
            // The event that closes the screen is the last step in onDelete, so the steps before
            // it have already run by then.
            val scope = rememberCoroutineScope()
            // the screen looks into this list 200 ms after onDelete, so it is kept up to date in place
            val allCameras = remember { mutableListOf<Camera>() }
            // The list is refilled from the state on every recomposition. It matches cameraList,
            // and removals made in onDelete act on the same instance the screen holds.
            allCameras.clear()
            allCameras.addAll(cameraListState.cameraList)
            // connectedName and isConnect are read from DKMPApp during composition, so the screen
            // gets their values as of the latest recomposition. setConnectedName and
            // setDeviceConnected write back to that shared state and to the settings.
            DeletePairScreen(
                cameraListState = cameraListState,
                model = connectViewModel,
                onBeforePage = navigateUp,
                onDelete = { name ->
                    cameraListState.cameraList.firstOrNull { it.camera_name == name }?.let { camera ->
                        scope.launch {
                            // The camera is the first in cameraList whose camera_name equals the
                            // given name, so with duplicate names only the first is deleted; an
                            // unknown name does nothing. The steps then run in order: view-model
                            // deletion, removal from the shared list, and refresh of the connected
                            // flag, all before the wait.
                            connectViewModel.deleteCamera(camera.serial_number, camera.camera_name)
                            allCameras.remove(camera)
                            connectViewModel.setHasConnectedDevice()
                            // the deletion event closes the screen, so it waits out the screen's 200 ms check and "remove" event
                            delay(200)
                            navigation.events.deleteCameraById(camera.serial_number)
                        }
                    }
                },
                onDeleteReDevice = { model, serial, firmware ->
                    navigate(Screen.BluetoothDelete, BluetoothDeleteParams(model, serial, firmware))
                },
                setDeviceConnected = { localSettings.hasConnectedDevice = it },
                connectedName = DKMPApp.InternetConnectivityState.connectingCameraName,
                setConnectedName = { DKMPApp.InternetConnectivityState.connectingCameraName = "" },
                isConnect = DKMPApp.InternetConnectivityState.bleConnected,
                getAllCameraList = allCameras,
                errorHandling = {},
            )
        }

        Screen.BluetoothDelete -> {
            val connectViewModel = viewModel<ConnectViewModel>()
            // deleteDevice looks into this list 200 ms after onDelete, so it is kept up to date in place
            val registeredCameras = remember { FFSdkWrapperAndroidManager.getRegisteredCameraList().toMutableList() }
            // The callbacks mirror the Delete branch, but cameras are identified by serialNo and
            // name from the SDK's registered list instead of the screen state.
            BluetoothDeleteScreen(
                state = screenState as BluetoothDeleteState,
                viewModel = connectViewModel,
                setDeviceConnected = { localSettings.hasConnectedDevice = it },
                connectedName = DKMPApp.InternetConnectivityState.connectingCameraName,
                setConnectedName = { DKMPApp.InternetConnectivityState.connectingCameraName = "" },
                getAllCameraList = registeredCameras,
                onDelete = { camera ->
                    // the screen closes once the camera is deleted: the deletion runs on in the view model's scope
                    camera?.let {
                        // Same order as the Delete branch, with no delay before the deletion
                        // event; a null camera launches nothing.
                        connectViewModel.viewModelScope.launch {
                            connectViewModel.deleteCamera(it.serialNo, it.name)
                            registeredCameras.remove(it)
                            connectViewModel.setHasConnectedDevice()
                            navigation.events.deleteCameraById(it.serialNo)
                        }
                    }
                },
                onClose = navigateUp,
            )
        }

        else -> {}
    }
}
