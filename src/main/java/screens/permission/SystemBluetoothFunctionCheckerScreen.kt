/*
 * Shows a prompt for turning Bluetooth on, or moves straight on when it is already on. When the
 * caller's flag is false, SystemFunctionNavigationScreen is filled with the Bluetooth-off texts
 * and image. The screen display and each button tap report an identifier through FFPostHogTool
 * before acting, and the open button asks the system to enable Bluetooth.
 */
package screens.permission

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.customScheme
import util.stringResource

/**
 * Bluetooth機能のステータス確認画面
 * Bluetoothが無効化された場合に表示する画面
 *
 * @param bluetoothEnabled Bluetoothの有効無効の判定
 * @param onNextPage 有効判定後に表示するページ
 * @param onBackToTop 戻るボタンでカメラ連携トップへ戻る
 */
@Composable
fun SystemBluetoothFunctionCheckerScreen(
    bluetoothEnabled: Boolean,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
) {
    // Read during composition so that the click lambda below, which is not composable, can still
    // launch the system request.
    val context = LocalContext.current

    // The callback runs directly in composition, so it fires again on each recomposition while the
    // flag stays true.
    if (bluetoothEnabled) {
        onNextPage()
    } else {
        FFPostHogTool.notifyScreen("permission-bluetooth-01")
        SystemFunctionNavigationScreen(
            title = stringResource(R.string.bluetooth_off_android_title),
            description = stringResource(R.string.bluetooth_off_android_desc),
            image = MaterialTheme.customScheme.bluetooth_permission,
            body = stringResource(R.string.bluetooth_off_android_msg),
            buttonNext = R.string.bluetooth_off_android_open,
            buttonCancel = R.string.bluetooth_off_android_cancel,
            onBackToTop = {
                FFPostHogTool.notifyButton("permission-bluetooth-01-002")
                onBackToTop()
            },
            requestSystemFunction = {
                FFPostHogTool.notifyButton("permission-bluetooth-01-001")
                @SuppressLint("InlinedApi")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 (API 31) the enable request needs the BLUETOOTH_CONNECT
                    // runtime permission; older versions skip this check and launch the request
                    // straight away.
                    val hasPermission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.BLUETOOTH_CONNECT
                    )
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        // The labelled return leaves only this click lambda, so without the
                        // permission a tap does nothing beyond the button event already reported.
                        return@SystemFunctionNavigationScreen
                    }
                }

                val bluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                context.startActivity(bluetoothIntent)
            }
        )
    }
}
