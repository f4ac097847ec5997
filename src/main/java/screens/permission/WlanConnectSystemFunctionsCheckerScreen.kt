/*
 * Walks the user through three system-function checks in a fixed order: Wi-Fi, then location, then
 * Bluetooth. Each checker screen is composed only after the previous step has passed. A step
 * passes when its checker calls onNextPage, which sets a remembered flag. Every checker receives
 * onBackToTop unchanged, and onNextPage is called once all three flags are true.
 */
package screens.permission

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType

@Composable
fun WlanConnectSystemFunctionsCheckerScreen(
    wlanPermissionsCheckType: WlanPermissionsCheckType,
    bluetoothEnabled: Boolean,
    wifiEnabled: Boolean,
    locationEnabled: Boolean,
    onBackToTop: () -> Unit = {},
    onNextPage: () -> Unit = {},
) {
    // The Wi-Fi checker's onNextPage sets this flag, and the recomposition that follows enters the
    // location step below.
    var systemWifiFunctionEnabled by remember {
        mutableStateOf(false)
    }

    SystemWifiFunctionCheckerScreen(
       wlanPermissionsCheckType = wlanPermissionsCheckType,
       wifiEnabled = wifiEnabled,
       onNextPage = {
           systemWifiFunctionEnabled = true
       },
       onBackToTop = onBackToTop
    )

    if (systemWifiFunctionEnabled) {
        var systemLocationFunctionEnabled by remember {
            mutableStateOf(false)
        }

        // The location check is only shown up to API level 30; above that it counts as passed.
        when {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.R -> {
               SystemLocationFunctionCheckerScreen(
                   locationEnabled = locationEnabled,
                   onNextPage = {
                      systemLocationFunctionEnabled = true
                   },
                   onBackToTop = onBackToTop
               )
            }

            else -> {
                // The flag is written during composition, so the read at the if below already sees
                // true and the Bluetooth step appears in the same pass.
                systemLocationFunctionEnabled = true
            }
        }


        if (systemLocationFunctionEnabled) {
            var systemBluetoothFunctionEnabled by remember {
                mutableStateOf(false)
            }

            SystemBluetoothFunctionCheckerScreen(
                bluetoothEnabled = bluetoothEnabled,
                onNextPage = {
                    systemBluetoothFunctionEnabled = true
                },
                onBackToTop = {
                    onBackToTop()
                }
            )

            if (systemBluetoothFunctionEnabled) {
                // This call runs during composition rather than in a callback, so it is made again
                // each time this branch recomposes while all flags are true.
                onNextPage()
            }
        }
    }
}
