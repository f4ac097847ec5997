/*
 * A menu action that routes to the WLAN connect permissions checker through
 * menuNavigationProcessor, using the navigation and local state bound at construction. Unlike the
 * BLE pairing action, it sets no shared flag and sends no analytics event before navigating.
 */
package navigation.templates

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import navigation.menuNavigationProcessor

internal class WlanConnectPermissionsAction(
    private val navigation: Navigation,
    private val localNavigationState: MutableState<NavigationState>,
) : () -> Unit {
    //opens the WLAN permission checker page
    //with "CONNECT" as WlanPermissionsCheckType
    override fun invoke() {
        menuNavigationProcessor(
            navigation,
            localNavigationState,
            Screen.WlanConnectPermissionsChecker,
            WlanPermissionsCheckParams(WlanPermissionsCheckType.CONNECT),
        )
    }
}
