/*
 * Handles the one-pane screen's resume. It sets the language, refreshes the installed-app flags
 * and system-function state, and may restart camera pairing. It then registers a receiver that
 * keeps the system state current until onePaneDestroyed unregisters it. The Lazy flags are
 * evaluated on their first read, which is in the log line.
 */
package navigation.templates

import android.content.Context
import android.content.ContextWrapper

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateBleConnected
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateConnectingCameraName
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.ininLanguageUsingCurrentCountry

import kotlinx.coroutines.flow.update

import unnamed.ConnectViewModel

import util.PermissionUtil

internal suspend fun onePaneResumed(
    screenIdentifier: ScreenIdentifier,
    navigation: Navigation,
    context: Context,
    connectViewModel: ConnectViewModel,
    isBluetoothOn: Lazy<Boolean>,
    isLocationOn: Lazy<Boolean>,
    hasConnectedDevice: Lazy<Boolean>,
    bluetoothConnected: Lazy<Boolean>
) {
    FFLog.d("OnePane", "RESUMED")
    FFLog.d("OnePane", "screenIdentifier  = ${screenIdentifier.screen}")
    // Depend on the current country to set the language.
    navigation.events.ininLanguageUsingCurrentCountry(context as ContextWrapper)
    // Each flag is true when the package manager returns a launch intent for that package, and
    // false when it returns null.
    navigation.events.dataRepository.appState.update {
        it.copy(
            isInstallXApp = context.packageManager.getLaunchIntentForPackage("com.elsadex.xapp") != null,
            isInstallInstaxLinkWide = context.packageManager.getLaunchIntentForPackage("com.elsadex.instaxLinkWide") != null,
            isInstallInstaxminiLink = context.packageManager.getLaunchIntentForPackage("com.elsadex.instaxminiLink") != null,
            isInstallInstaxSquareLink = context.packageManager.getLaunchIntentForPackage("com.elsadex.instaxSquareLink") != null
        )
    }

    // Called once now so the state is current at resume, and again from the receiver registered
    // below on each system-state change.
    PermissionUtil.updateSystemFunction(navigation.events, context)
    // Reading .value here forces all four Lazy flags to evaluate, including any the condition
    // below would short-circuit past.
    FFLog.d("OnePane", "&& ${isBluetoothOn.value.toString()} && ${isLocationOn.value.toString()} && ${hasConnectedDevice.value.toString()} && ${bluetoothConnected.value.toString()} && ${DKMPApp.InternetConnectivityState.bleConnected}")

    // Re-pair with the known camera when Bluetooth is ready but nothing is connected
    if (
        isBluetoothOn.value
        && isLocationOn.value
        && hasConnectedDevice.value
        && !bluetoothConnected.value
        && !DKMPApp.InternetConnectivityState.wlanConnected
        && !DKMPApp.InternetConnectivityState.bleConnected
        && screenIdentifier.screen != Screen.UsageInfo
    ) {
        FFLog.d("OnePane", "Re-pairing Camera Lifecycle.State.RESUMED")
        // Example: Bluetooth and location are on and a device is known, but neither BLE nor WLAN
        // is connected and the screen is not UsageInfo. BLE is then marked ready before pairing
        // starts with the stored device name.
        navigation.events.updateBleConnected(BleConnectResult.BLE_READY)
        connectViewModel.startPairCamera(
            context,
            false,
            navigation.events.dataRepository.localSettings.deviceName
        )
    }

    // An empty name skips this. Otherwise the name goes into the events of the shared KMP
    // instance, not the navigation passed in.
    if (DKMPApp.InternetConnectivityState.connectingCameraName.isNotEmpty()) {
        FFSdkWrapperAndroidManager.kmp.navigation.events.updateConnectingCameraName(DKMPApp.InternetConnectivityState.connectingCameraName)
    }

    // The callback re-runs updateSystemFunction with the same events and context on every
    // notification.
    PermissionUtil.registerSystemStateReceiver(context) {
        PermissionUtil.updateSystemFunction(navigation.events, context)
    }
}
