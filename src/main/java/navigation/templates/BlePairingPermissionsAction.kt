/*
 * A menu action that can be invoked like a function. It marks a top BLE connect click in shared
 * app state. It then routes to the Bluetooth pairing permissions checker through the shared menu
 * navigation helper, using the navigation and local state bound at construction.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckType
import navigation.menuNavigationProcessor

internal class BlePairingPermissionsAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<NavigationState>,
) : () -> Unit {
    //opens the BLE permission checker page
    //with "PAIRING" as BlePermissionsCheckType
    override fun invoke() {

        // The flag is set first, so it is already true by the time menuNavigationProcessor runs.
        DKMPApp.InternetConnectivityState.isTopBleConnectClick = true
        menuNavigationProcessor(
            navigation,
            localNavigationState,
            Screen.BluetoothPairingPermissionsChecker,
            BlePermissionsCheckParams(BlePermissionsCheckType.PAIRING),
        )
    }
}
