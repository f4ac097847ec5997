/*
 * Draws the first-run and menu screens. The country-setting, analyzing-info and usage-info pages
 * chain to the gallery at first run and return with navigateUp when opened from the menu, while
 * the settings pages write local settings directly or through navigation events. The initializer
 * extension, started from app settings, returns the app to its first-activation state. It launches
 * the data reset, the theme change, the activity restart and the camera unregistration as separate
 * coroutines on the given scope, runs the file and firmware deletions synchronously, stops the
 * Bluetooth link when one is open and clears the shared connectivity flags.
 */
package navigation

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.extension.restartActivity
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo.AnalyzingInfoParams
import com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo.AnalyzingInfoState
import com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo.setAnalyzingInfo
import com.elsadex.x_half.shared.viewmodel.screens.appsetting.AppSettingState
import com.elsadex.x_half.shared.viewmodel.screens.commonevent.updateStartPageIndex
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingParams
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingState
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.selectCountry
import com.elsadex.x_half.shared.viewmodel.screens.currentCountry.CurrentCountryState
import com.elsadex.x_half.shared.viewmodel.screens.firmware.deleteDownloadFile
import com.elsadex.x_half.shared.viewmodel.screens.firmware.deleteFirmwareInfo
import com.elsadex.x_half.shared.viewmodel.screens.initializer.initializer
import com.elsadex.x_half.shared.viewmodel.screens.location.LocationIntervalState
import com.elsadex.x_half.shared.viewmodel.screens.location.setPositionInterval
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.PrivacyAndSecurityState
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.setAnalyzingInfoPrivacy
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.setOpenIntroduction
import com.elsadex.x_half.shared.viewmodel.screens.privacyAndSecurity.setShowShootingPosition
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.SaveSettingParams
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.SaveSettingState
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.setSaveLocation
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListParams
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorState
import com.elsadex.x_half.shared.viewmodel.screens.terms.agreeToPrivacyPolicy
import com.elsadex.x_half.shared.viewmodel.screens.theme.setTheme
import com.elsadex.x_half.shared.viewmodel.screens.usageinfo.UsageInfoState

import java.io.IOException
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import screens.common.SystemErrorScreen
import screens.menu.ActivityRecordScreen
import screens.menu.AgreementForUseEtcScreen
import screens.menu.AppSettingsScreen
import screens.menu.HTMLPageType
import screens.menu.HowToUseCameraScreen
import screens.menu.InstallXAppScreen
import screens.menu.LocationIntervalScreen
import screens.menu.PhoneNameChangeScreen
import screens.menu.PrivacyAndSecurityScreen
import screens.menu.SaveLocationSettingScreen
import screens.menu.analyzinginfo.AnalyzingInfoScreen
import screens.menu.countrysetting.CountrySettingScreen
import screens.menu.countrysetting.CurrentCountryScreen
import screens.menu.usageinfo.UsageInfoScreen

/** ScreenPicker's lines for the onboarding and menu screens. */
@Composable
fun MenuScreenPicker(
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
    // The scope is bound to this composition and is cancelled when the picker leaves it. The scope
    // and the context are taken here, during composition, because the initialize lambda runs later
    // from a click.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The last start-up page leads to the gallery, and the app opens there from then on.
    val finishFirstStart = {
        localSettings.primaryDisplayWelcome = false
        navigate(Screen.TopPhotoList, null)
    }

    // As in the other pickers, a state of the matching type must exist for the screen's uri before
    // the screen is drawn, or the cast throws.
    when (screenIdentifier.screen) {
        // CountrySetting and AnalyzingInfo share one pattern: state.isFromMenu chooses between
        // going back and the next first-run page, so the same screen serves both the menu and the
        // start-up chain.
        Screen.CountrySetting -> (screenState as CountrySettingState).let { state ->
            CountrySettingScreen(
                state = state,
                onNextPage = { if (state.isFromMenu) navigateUp() else navigate(Screen.AnalyzingInfo, AnalyzingInfoParams()) },
                onSelectCountry = { navigation.events.selectCountry(it) },
            )
        }

        Screen.AnalyzingInfo -> (screenState as AnalyzingInfoState).let { state ->
            AnalyzingInfoScreen(
                state = state,
                onNextPage = { if (state.isFromMenu) navigateUp() else navigate(Screen.UsageInfo, null) },
                onAnalyzingInfoChange = { navigation.events.setAnalyzingInfo(it) },
            )
        }

        // The usage pages start at the state's lastStartPageIndex and report page changes through
        // updateStartPageIndex; both onFinish and onNavigateToNextPage end the first run through
        // finishFirstStart.
        Screen.UsageInfo -> UsageInfoScreen(
            launchFromMenu = false,
            startIndex = (screenState as UsageInfoState).lastStartPageIndex,
            onFinish = finishFirstStart,
            updateStartPageIndex = { navigation.events.updateStartPageIndex(it) },
            onNavigateToNextPage = { finishFirstStart() },
        )

        // Opened from the menu, the same screen is given no start index and no page-index
        // callback, and both of its exits go back.
        Screen.WhereToStart -> UsageInfoScreen(
            launchFromMenu = true,
            onFinish = navigateUp,
            onBeforePage = navigateUp,
        )

        Screen.InstallXApp -> InstallXAppScreen(
            country = localSettings.residenceCountry,
            onBeforePage = navigateUp,
        )

        // initialize runs the initializer below with an empty drawer callback. Screens opened from
        // here get their params as follows: SideListParams with the chosen type, SaveSettingParams
        // with the chosen value, and none for country, location interval and phone name.
        Screen.AppSetting -> AppSettingsScreen(
            settingState = screenState as AppSettingState,
            onNavigateBack = navigateUp,
            toInitScreen = {},
            country = localSettings.residenceCountry,
            onSetCountry = { navigate(it, null) },
            onNavigateToOSSScreen = { screen, type -> navigate(screen, SideListParams(type)) },
            onSetSaveLocation = { navigate(Screen.SaveLocationSetting, SaveSettingParams(it)) },
            getPositionInterval = { localSettings.positionInterval },
            onSetSyncInterval = { navigate(Screen.LocationInterval, null) },
            initialize = { navigation.initializer({}, scope, context, appState, navigate) },
            errorHandling = {},
            phoneNameChange = { navigate(Screen.PhoneNameChange, null) },
        )

        // From the current-country page, country setting opens with isFromMenu = true, so its next
        // button returns here instead of continuing the first run.
        Screen.CurrentCountry -> CurrentCountryScreen(
            state = screenState as CurrentCountryState,
            onNextPage = { navigate(Screen.CountrySetting, CountrySettingParams(isFromMenu = true)) },
            onBeforePage = navigateUp,
        )

        Screen.SaveLocationSetting -> SaveLocationSettingScreen(
            state = screenState as SaveSettingState,
            onNavigateBack = navigateUp,
            onChangeSaveTarget = { navigation.events.setSaveLocation(it) },
            errorHandling = {},
        )

        Screen.LocationInterval -> LocationIntervalScreen(
            state = screenState as LocationIntervalState,
            onBeforePage = navigateUp,
            setPositionInterval = { navigation.events.setPositionInterval(it) },
            errorHandling = {},
        )

        Screen.PhoneNameChange -> PhoneNameChangeScreen(
            phoneName = localSettings.deviceName,
            onBeforePage = navigateUp,
            changeName = { name ->
                localSettings.deviceName = name
                // App settings, below this screen, shows the name on the way back
                navigation.events.updateScreen<AppSettingState> { copy(deviceName = name) }
            },
        )

        // Each privacy toggle goes through its own navigation event, while the country shown comes
        // straight from local settings.
        Screen.PrivacyAndSecurity -> PrivacyAndSecurityScreen(
            state = screenState as PrivacyAndSecurityState,
            country = localSettings.residenceCountry,
            onAnalyzingInfoChange = { navigation.events.setAnalyzingInfoPrivacy(it) },
            onOpenIntroduction = { navigation.events.setOpenIntroduction(it) },
            onShowShootingPositionChange = { navigation.events.setShowShootingPosition(it) },
            errorHandling = {},
            onBackClicked = navigateUp,
        )

        // The two agreement entries show the same screen with different page types. Each records
        // its display time into its own setting, termsOfUseDisplayTime or
        // privacyPolicyDisplayTime, while both write recordDisplayTime.
        Screen.Agreement -> AgreementForUseEtcScreen(
            isFromMenu = true,
            type = HTMLPageType.UTILIZATION_SPECIFICATION,
            onBeforePage = navigateUp,
            selectCountry = localSettings.residenceCountry,
            alterTermsOfUseDisplayTime = { localSettings.termsOfUseDisplayTime = it },
            recordingTime = { localSettings.recordDisplayTime = it },
        )

        Screen.Agreement1 -> AgreementForUseEtcScreen(
            isFromMenu = true,
            type = HTMLPageType.PRIVACY_POLICY,
            onBeforePage = navigateUp,
            selectCountry = localSettings.residenceCountry,
            alterTermsOfUseDisplayTime = { localSettings.privacyPolicyDisplayTime = it },
            recordingTime = { localSettings.recordDisplayTime = it },
        )

        Screen.ActivityRecord -> ActivityRecordScreen(onFinish = navigateUp, onBeforePage = navigateUp)

        Screen.HowToUseCameraScreen -> HowToUseCameraScreen(onFinish = navigateUp, onBeforePage = navigateUp)

        Screen.SystemError -> SystemErrorScreen(
            cancel = navigateUp,
            state = screenState as SystemErrorState,
        )

        else -> {}
    }
}

/**
 * Resets the app to a first-activation state: clears stored data, disconnects the camera, resets
 * connection flags and unregisters every camera, then sends the user to country setting.
 */
fun Navigation.initializer(
    onCloseDrawer: () -> Unit,
    scope: CoroutineScope,
    context: Context,
    appState: AppState,
    navigate: (Screen, ScreenParams) -> Unit
) {
    FFPostHogTool.eventBulkPost("", true)

    // The drawer closes before any reset work starts; the app settings caller passes an empty
    // lambda here.
    onCloseDrawer()

    // Runs concurrently with the theme, restart and cleanup steps below, so completion order among
    // them is not fixed; an IOException maps to error code 1021, any other exception to 1020.
    scope.launch {
        try {
            // The cast throws ClassCastException when context is not a ContextWrapper; that is
            // caught below and reported as 1020.
            events.initializer(context as ContextWrapper)
            // After a successful reset, country setting opens with isFromMenu = false, so the
            // first-run chain starts again from there.
            navigate(Screen.CountrySetting, CountrySettingParams(isFromMenu = false))
        } catch (e: IOException) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
        } catch (e: Exception) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1020"))
        }
    }

    //Set Theme to light
    scope.launch {
        // Only IOException is caught here; any other exception escapes this coroutine to the
        // scope's handling.
        try {
            events.setTheme(Theme.Light)
        } catch (e: IOException) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
        }
    }

    // These calls run synchronously; if the first throws, the later deletions and the
    // privacy-policy call are skipped.
    try {
        events.deleteDownloadFile()
        events.deleteFirmwareInfo()
        events.agreeToPrivacyPolicy()
    } catch (e: IOException) {
        navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
    }


    // The restart gets its own coroutine, launched only after the synchronous deletions above have
    // finished or failed.
    scope.launch {
        context.restartActivity()
    }

    // Stop BLE and clear states
    if (appState.bleConnected)
        // The stop call depends on the bleConnected value of the appState passed in, and it runs
        // before the shared flags below are reset.
        FFSdkWrapperAndroidManager.stopBTConnection()

    // The shared connectivity object is reset field by field in place: the camera name and serial
    // number become empty strings, and targetCamera is emptied with clear(), so the same
    // collection object is kept.
    DKMPApp.InternetConnectivityState.apply {
        isBleConnecting = false
        FFLog.d("ScreenPicker", "isBleConnecting = false")
        bleConnected = false
        wlanConnected = false
        connectingCameraName = ""
        isTopBleConnectClick = false
        // count restarts at 1, not 0.
        count = 1
        connectedSerialNo = ""
        btIsPairingScreen = false
        isFWUpdateScreen = false
        waitingPailBt = false
        isBtPairing = false
        isWlanConnecting = false
        // Both timestamps are set to the current time instead of being cleared.
        pairingStartTime = Date()
        wlanConnectTime = Date()
        targetCamera.clear()
        isRequestLocalNetworkAuthority = false
        isViewConnectMaintenanceDesc = false
    }


    // Runs on the IO dispatcher; each registered camera is unregistered through a CameraInfo built
    // only from its name and serial number.
    scope.launch(Dispatchers.IO) {
        // The registered-camera list is read once at the start of this coroutine, so a camera
        // registered after that read is not unregistered.
        FFSdkWrapperAndroidManager.getRegisteredCameraList().forEach { camera ->
            with(camera) {
                FFSdkWrapperAndroidManager.unregisterCamera(
                    CameraInfo(
                        name = name,
                        serialNo = serialNo,
                    )
                )
            }
        }
    }

}
