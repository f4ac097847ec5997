/*
 * Menu callback that reports button id "menu-top-01-002" and then asks menuNavigationProcessor to
 * open Screen.BluetoothPairingPermissionsChecker. It passes BlePermissionsCheckParams with type
 * PAIRING, so the permission-check screen is given the pairing case rather than a side-list or
 * camera-list type.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckType

import navigation.menuNavigationProcessor

class BluetoothPairingPermissionsAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<LocalNavigation>
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton( "menu-top-01-002" )

        // The pairing type travels as the parameter object, not as part of the screen value.
        menuNavigationProcessor(
            navigation =navigation ,
            localNavigationState =localNavigationState ,
            subScreenDestination = Screen.BluetoothPairingPermissionsChecker,
            subScreenParamsData = BlePermissionsCheckParams(BlePermissionsCheckType.PAIRING)
        )
    }
}
