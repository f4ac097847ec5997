/*
 * Serves as a click handler: an instance is a plain () -> Unit, so it can be passed wherever a
 * callback is expected. Each invocation reads the lazy and state-backed flags at click time and
 * routes to at most one sub-screen via menuNavigationProcessor. Along the way it may close the
 * drawer in a coroutine on the supplied scope, or log button and error events through
 * FFPostHogTool.
 */
package navigation.templates

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import navigation.menuNavigationProcessor

import util.PermissionUtil
import util.SYSTEM_ERROR_DETAIL_FORMAT_DETAIL

/**
 * Picks the menu destination from the current permission, pairing and Bluetooth state:
 * permission check, re-pairing, firmware update, or a Bluetooth note.
 */
internal class MenuClickAction(
    private val scope: CoroutineScope,
    private val navigation: Navigation,
    private val localNavigationState: MutableState<NavigationState>,
    private val isNearByDevicesPermissionNeedGranted: Lazy<Boolean>,
    private val drawerState: DrawerState,
    private val needToRepair: MutableState<Boolean>,
    private val isBluetoothOn: Lazy<Boolean>,
    private val appState: State<AppState>,
    private val bluetoothConnected: Lazy<Boolean>,
) : () -> Unit {
    /**
     * The when branches are tested in order and only the first true one runs. A missing
     * nearby-devices permission therefore wins over re-pairing, which wins over the firmware
     * update. For example, with that permission needed and Bluetooth connected, the user still
     * lands on the permission note.
     */
    override fun invoke() {
        when {
            isNearByDevicesPermissionNeedGranted.value -> {
                // The drawer close is launched, not awaited, so the navigation below starts
                // without waiting for it to finish.
                scope.launch { closeDrawerNearbyPermission(drawerState) }
                menuNavigationProcessor(
                    navigation = navigation,
                    localNavigationState = localNavigationState,
                    subScreenDestination = Screen.BluetoothPairingPermissionsChecker,
                    subScreenParamsData = BlePermissionsCheckParams(BlePermissionsCheckType.NOTE)
                )
            }

            // Re-pairing is offered only when the pairing flag is set, Bluetooth is on, and the
            // app state reports no BLE link; otherwise evaluation falls through.
            needToRepair.value && isBluetoothOn.value && !appState.value.bleConnected -> {
                FFPostHogTool.notifyButton("menu-detectionCameraRED-01-018")
                menuNavigationProcessor(
                    navigation = navigation,
                    localNavigationState = localNavigationState,
                    subScreenDestination = Screen.BluetoothPairingPermissionsChecker,
                    subScreenParamsData = BlePermissionsCheckParams(BlePermissionsCheckType.PAIRING)
                )
            }

            bluetoothConnected.value && isBluetoothOn.value -> {
                FFPostHogTool.notifyButton("menu-top-01-001")
                val getUpdateFirmwareInfoFail =
                    navigation.events.dataRepository.localSettings.getUpdateFirmwareInfoFail
                // A stored firmware-info failure is only reported to analytics, with its recorded
                // source screen and exception; navigation to the firmware update screen happens
                // either way.
                if (getUpdateFirmwareInfoFail) {
                    FFPostHogTool.sysErrorPostHog("1022",
                        String.format(SYSTEM_ERROR_DETAIL_FORMAT_DETAIL,
                            navigation.events.dataRepository.localSettings.systemError1022ScreenFrom,
                            navigation.events.dataRepository.localSettings.systemError1022Exception),
                        "152"
                    )
                }
                menuNavigationProcessor(
                    navigation = navigation,
                    localNavigationState = localNavigationState,
                    subScreenDestination = Screen.FirmwareUpdate,
                    subScreenParamsData = null
                )
            }

            // Fallback for a missing Bluetooth permission or a radio that is off. For example,
            // with the permission granted, Bluetooth on but not connected, and no re-pair needed,
            // no branch matches and the click does nothing.
            !PermissionUtil.isBlueToothPermissionGranted() || !isBluetoothOn.value -> {
                scope.launch { closeDrawerBluetoothPermission(drawerState) }
                menuNavigationProcessor(
                    navigation = navigation,
                    localNavigationState = localNavigationState,
                    subScreenDestination = Screen.BluetoothPairingPermissionsChecker,
                    subScreenParamsData = BlePermissionsCheckParams(BlePermissionsCheckType.NOTE)
                )
            }

            else -> {}
        }
    }
}
