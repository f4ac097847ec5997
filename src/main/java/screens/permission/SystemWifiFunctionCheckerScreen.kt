/*
 * Decides what to show during a Wi-Fi check: with Wi-Fi on, it hands control straight to
 * onNextPage; otherwise it renders SystemFunctionNavigationScreen asking the user to switch Wi-Fi
 * on. The CONNECT check type and every other type share the same title, description, image and
 * note, but they log different analytics screen and button ids. Only the non-CONNECT path sets its
 * own button labels. In both paths each button logs its tap before acting, and the settings button
 * opens the system Wi-Fi settings page through an Intent.
 */
package screens.permission

import android.content.Intent
import android.provider.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import styling.customScheme
import util.stringResource

@Composable
fun SystemWifiFunctionCheckerScreen(
    wlanPermissionsCheckType: WlanPermissionsCheckType,
    wifiEnabled: Boolean,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
) {
    // Read once outside the branches so the settings-button lambdas can capture it for
    // startActivity.
    val context = LocalContext.current

    if (wifiEnabled) {
        // Called during composition rather than from an effect, so it runs again on every
        // recomposition while wifiEnabled stays true.
        onNextPage.invoke()
    } else if (wlanPermissionsCheckType == WlanPermissionsCheckType.CONNECT) {
        // The constant key fires the screen event once each time this branch enters composition,
        // not on each recomposition.
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("permission-wifi-01")
        }
        val title = stringResource(R.string.fwup_wifi_off_android_title)
        val desc = stringResource(R.string.fwup_wifi_off_android_desc)
        val wifiPermission = MaterialTheme.customScheme.wifi_permission
        val note = stringResource(R.string.fwup_wifi_off_android_note)

        // Button and cancel labels keep their defaults here
        SystemFunctionNavigationScreen(
            title = title,
            description = desc,
            image = wifiPermission,
            body = note,
            onBackToTop = {
                FFPostHogTool.notifyButton("permission-wifi-01-002")
                onBackToTop()
            },
            requestSystemFunction = {
                FFPostHogTool.notifyButton("permission-wifi-01-001")
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                context.startActivity(intent)
            }
        )
    } else {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("fwup-wifiOff-01")
        }
        val title = stringResource(R.string.fwup_wifi_off_android_title)
        val desc = stringResource(R.string.fwup_wifi_off_android_desc)
        val wifiPermission = MaterialTheme.customScheme.wifi_permission
        val note = stringResource(R.string.fwup_wifi_off_android_note)

        // Same layout as the CONNECT branch, but with explicit next and cancel labels.
        SystemFunctionNavigationScreen(
            title = title,
            description = desc,
            image = wifiPermission,
            body = note,
            buttonNext = R.string.fwup_wifi_off_android_buton,
            buttonCancel = R.string.fwup_wifi_off_android_cancel,
            onBackToTop = {
                FFPostHogTool.notifyButton("fwup-wifiOff-01-002")
                onBackToTop()
            },
            requestSystemFunction = {
                FFPostHogTool.notifyButton("fwup-wifiOff-01-001")
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                context.startActivity(intent)
            }
        )
    }
}
