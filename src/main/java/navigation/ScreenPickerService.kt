package navigation

import androidx.compose.runtime.Composable

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceName
import com.elsadex.x_half.shared.datalayer.functions.getUpdateInfo
import com.elsadex.x_half.shared.datalayer.functions.getUpdateVersionInfo
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.firmware.initFirmwareUpdateValues
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftState
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.uploadGalleryImages

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import screens.menu.FirmwareUpdateScreen
import screens.menu.PrintAndGiftScreen

/** ScreenPicker's lines for the firmware update and print \& gift screens. */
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
    val dataRepository = navigation.events.dataRepository

    when (screenIdentifier.screen) {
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

        Screen.PrintAndGift -> PrintAndGiftScreen(
            printAndGiftState = screenState as PrintAndGiftState,
            onBeforePage = navigateUp,
            onUploadImage = { images, _, serviceId, productParamId ->
                val events = navigation.events
                events.screenCoroutine {
                    withContext(Dispatchers.IO) {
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
