/*
 * Renders the current screen from observed navigation state, and resets the app to a first-run
 * setup. ScreenPicker reads the screen and params of the ScreenState together and passes the
 * navigate callback through to each screen. Navigation.initializer launches coroutines that run
 * initialization, apply the light theme and restart the activity. Between those launches it clears
 * firmware data, stops Bluetooth, resets the shared flags on DKMPApp.InternetConnectivityState,
 * and unregisters every registered camera on the IO dispatcher. Failures route to the system error
 * screen with a pair of codes.
 */
package navigation

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.extension.restartActivity
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingParams
import com.elsadex.x_half.shared.viewmodel.screens.firmware.deleteDownloadFile
import com.elsadex.x_half.shared.viewmodel.screens.firmware.deleteFirmwareInfo
import com.elsadex.x_half.shared.viewmodel.screens.initializer.initializer
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams
import com.elsadex.x_half.shared.viewmodel.screens.terms.agreeToPrivacyPolicy
import com.elsadex.x_half.shared.viewmodel.screens.theme.setTheme

import java.io.IOException
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ScreenPicker(screenState: State<ScreenState>, navigate: (Screen, ScreenParams) -> Unit) {
    // Reading screenState.value during composition makes this recompose whenever a new ScreenState
    // is posted.
    with(screenState.value) {
        when (screen) {
            Screen.Settings -> {
                // Each cast throws ClassCastException unless params was built for the same screen,
                // so the two must always be set together.
                SettingsScreen(params as SettingsParams, navigate)
            }

            Screen.Guide -> {
                GuideScreen(params as GuideParams, navigate)
            }

            Screen.SimpleMessage ->
                SimpleMessageScreen(params as SimpleMessageParams, navigate)

            Screen.PrivacyPolicy ->
                PrivacyPolicyScreen(params as PrivacyPolicyParams, navigate)

            Screen.Firmware ->
                FirmwareScreen(params as FirmwareParams, navigate)

            Screen.CountrySetting ->
                CountrySettingScreen(params as CountrySettingParams, navigate)

            Screen.Tutorial -> TutorialScreen(params as TutorialParams, navigate)

            Screen.AppVersion -> {
                appVersionScreen(params as AppVersionParams, navigate)
            }

            Screen.DevLog -> {
                // DevLog ignores both params and navigate.
                QaLogScreen()
            }

            Screen.Otherlicenses -> {
                OtherLicensesScreen(params as OtherLicensesParams, navigate)
            }

            Screen.SystemError -> {
                // SystemError receives no navigate callback.
                SystemErrorScreen(params as SystemErrorParams)
            }

            // Only Blank draws a full-size white box tagged for UI tests, while any screen not
            // listed renders nothing.
            Screen.Blank ->
                Box(Modifier.fillMaxSize().background(Color(Color.White.value)).testTag("Blank"))

            else -> {}
        }
    }
}

// ===== initialize
private fun checkFwUpdateTime(): Boolean {
    // True once more than 3,600,000 ms have passed since fwInfoGetTime, so a fetch 61 minutes ago
    // returns true and one 59 minutes ago returns false.
    return System.currentTimeMillis() - DKMPApp.InternetConnectivityState.fwInfoGetTime > 60 * 60 * 1000
}

fun Navigation.initializer(
    onCloseDrawer: () -> Unit,
    scope: CoroutineScope,
    context: Context,
    appState: AppState,
    navigate: (Screen, ScreenParams) -> Unit
) {
    FFPostHogTool.eventBulkPost("", true)

    onCloseDrawer()

    // This job runs concurrently with the synchronous steps below. The CountrySetting navigation
    // happens only after initializer finishes without throwing.
    scope.launch {
        try {
            // A context that is not a ContextWrapper fails this cast, and the general Exception
            // branch then reports "1020" rather than "1021".
            events.initializer(context as ContextWrapper)
            navigate(Screen.CountrySetting, CountrySettingParams(isFirstActivation = true))
        } catch (e: IOException) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
        } catch (e: Exception) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1020"))
        }
    }

    //Set Theme to light
    scope.launch {
        try {
            // Only IOException is caught here, so any other failure escapes to the scope's
            // handler.
            events.setTheme(Theme.Light)
        } catch (e: IOException) {
            navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
        }
    }

    // These calls run synchronously on the caller's thread. If one throws IOException, the calls
    // after it are skipped.
    try {
        events.deleteDownloadFile()
        events.deleteFirmwareInfo()
        events.agreeToPrivacyPolicy()
    } catch (e: IOException) {
        navigate(Screen.SystemError, SystemErrorParams("144", "1021"))
    }


    scope.launch {
        // Launched separately, so the restart has no ordering guarantee against the other launched
        // jobs.
        restartActivity(context)
    }

    // Stop BLE and clear states
    if (appState.bleConnected)
        // The connection is stopped only when appState reports it connected, but the flags below
        // are reset regardless.
        FFSdkWrapperAndroidManager.stopBTConnection()

    DKMPApp.InternetConnectivityState.apply {
        isBleConnecting = false
        FFLog.d("ScreenPicker", "isBleConnecting = false")
        isBleConnected = false
        isWlanConnected = false
        connectingCameraName = ""
        topBleConnectClick = false
        // count restarts at 1, and both timestamps below become the current time.
        count = 1
        connectedSerialNo = ""
        btIsPairingScreen = false
        isFWUpdateScreen = false
        isWaitingPailBt = false
        isBtPairing = false
        isWlanConnecting = false
        pairingStartTime = Date()
        wlanConnectTime = Date()
        targetCamera.clear()
        requestLocalNetworkAuthority = false
        viewConnectMaintenanceDesc = false
    }


    scope.launch(Dispatchers.IO) {
        FFSdkWrapperAndroidManager.registeredCameraList.forEach { camera ->
            with(camera) {
                // Each camera is unregistered by a CameraInfo built from just its name and serial
                // number.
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
