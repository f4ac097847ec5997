/*
 * Picks and builds the firmware update, firmware transfer and print and gift screens for the
 * navigation's top screen. Every input comes from the navigation's data repository, the app state
 * or the shared SDK wrapper. Every callback becomes a navigate or navigateUp call or an event on
 * navigation.events. Firmware update leads on to firmware transfer. A transfer that fails leads to
 * the WLAN failure screen or the system error screen. The print and gift upload runs its work on
 * the IO dispatcher and writes its outcome back into PrintAndGiftState.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceName
import com.elsadex.x_half.shared.datalayer.functions.getUpdateInfo
import com.elsadex.x_half.shared.datalayer.functions.getUpdateVersionInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateWlanConnect
import com.elsadex.x_half.shared.viewmodel.screens.firmware.cancelDownloadFirmware
import com.elsadex.x_half.shared.viewmodel.screens.firmware.initFirmwareUpdateValues
import com.elsadex.x_half.shared.viewmodel.screens.firmware.startTransferFirmware
import com.elsadex.x_half.shared.viewmodel.screens.firmware.stopTransferFirmware
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftState
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.uploadGalleryImages
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.wifiErrorParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import screens.menu.FirmwareTransferScreen
import screens.menu.FirmwareUpdateScreen
import screens.menu.PrintAndGiftScreen

/** ScreenPicker's lines for the firmware update and transfer and the print \& gift screens. */
@Composable
fun ServiceScreenPicker(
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
    // One repository handle serves every branch, and each branch reads its values from it again
    // whenever this function recomposes.
    val dataRepository = navigation.events.dataRepository

    // Any screen outside these three falls through to the empty else branch and draws nothing, so
    // the caller can pass every screen through here.
    when (screenIdentifier.screen) {
        // Next does not move the update-needed flag or the version data forward; the transfer
        // screen reads them again from the same repository.
        Screen.FirmwareUpdate -> FirmwareUpdateScreen(
            productVersion = dataRepository.getUpdateVersionInfo(),
            updateInfo = dataRepository.getUpdateInfo(),
            needUpdate = appState.needUpdateFirmware,
            countryByLocalLanguage = dataRepository.localSettings.getCountryByLocalLanguage(),
            onBeforePage = navigateUp,
            onInitFirmwareUpdateValues = { navigation.events.initFirmwareUpdateValues() },
            onNextPage = { navigate(Screen.FirmwareTransfer, null) },
            connectedName = dataRepository.getConnectDeviceName(),
        )

        // The cast needs the state stored for this screen to be a FirmwareTransferState and
        // non-null, or a ClassCastException is thrown. viewModel() returns the instance held by
        // the nearest ViewModelStoreOwner for the parameter's type, so it is shared with other
        // calls for that type in the same owner.
        Screen.FirmwareTransfer -> FirmwareTransferScreen(
            firmwareTransferState = screenState as FirmwareTransferState,
            productVersion = dataRepository.getUpdateVersionInfo(),
            connectedName = dataRepository.getConnectDeviceName(),
            connectedVersion = FFSdkWrapperAndroidManager.getCameraFWVersion(),
            bleConnected = appState.bleConnected,
            bluetoothEnabled = appState.bluetoothEnabled,
            wlanEnabled = appState.wifiEnabled,
            wlanConnected = appState.wlanConnected,
            isNetWorkConnect = appState.isNetWorkConnect,
            onBackClicked = navigateUp,
            onBeforePage = navigateUp,
            cancelDownLoad = { navigation.events.cancelDownloadFirmware() },
            onStopTransferFirmware = { navigation.events.stopTransferFirmware() },
            // the camera accepted the request: the screen joins its WLAN for the file
            onStartTransferFirmware = {
                navigation.events.startTransferFirmware { navigation.events.updateWlanConnect(WlanConnectResult.WLAN_START_CONNECT) }
            },
            onConnectFailedScreen = { navigate(Screen.WlanConnectFail, wifiErrorParams(it)) },
            connectViewMode = viewModel(),
            errorHandling = { screenId, error, detail -> navigate(Screen.SystemError, SystemErrorParams(screenId, error, detail)) },
        )

        // The cast needs a non-null PrintAndGiftState in the screen state, or a ClassCastException
        // is thrown; the upload callback's second value is not used.
        Screen.PrintAndGift -> PrintAndGiftScreen(
            printAndGiftState = screenState as PrintAndGiftState,
            onBeforePage = navigateUp,
            onUploadImage = { images, _, serviceId, productParamId ->
                val events = navigation.events
                events.screenCoroutine {
                    // The upload runs on the IO dispatcher so the screen's coroutine does not do
                    // the image work itself.
                    withContext(Dispatchers.IO) {
                        // Both failure callbacks write their tag into errorCode, and success
                        // writes the returned URL into printSuccessUrl; each is a copy of the
                        // current PrintAndGiftState, so the screen redraws from the updated state.
                        uploadGalleryImages(
                            images, productParamId, events, serviceId,
                            onUploadFail = { tag -> events.updateScreen<PrintAndGiftState> { copy(errorCode = tag) } },
                            onPrintAndGiftSuccess = { url -> events.updateScreen<PrintAndGiftState> { copy(printSuccessUrl = url) } },
                            onFail = { tag -> events.updateScreen<PrintAndGiftState> { copy(errorCode = tag) } },
                        )
                    }
                }
            },
        )

        else -> {}
    }
}
