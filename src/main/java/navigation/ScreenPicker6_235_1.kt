/*
 * Callback that holds a navigate function; each invocation requests the WLAN connect permissions
 * checker screen, with params set to the TRANSFER check type.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType

private class ScreenPicker6_235_1(
    private val navigate: (Screen, WlanPermissionsCheckParams) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The navigate function supplied by the caller carries out the navigation, and this class
        // only fixes its arguments.
        navigate(
            Screen.WlanConnectPermissionsChecker,
            WlanPermissionsCheckParams(WlanPermissionsCheckType.TRANSFER)
        )
    }
}
