/*
 * Shows a prompt for turning on location services, or moves on at once when they are already on.
 * When the caller's flag is false, SystemFunctionNavigationScreen gets texts chosen by Android
 * version. Its open button sends the user to the system location settings, and the back action is
 * passed through unchanged, with no event reporting.
 */
package screens.permission

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.elsadex.x_half.R
import styling.customScheme
import util.stringResource

/**
 * 位置情報機能のステータス確認画面
 * 位置情報が無効化された場合に表示する画面
 *
 * @param locationEnabled 位置情報の機能判定
 * @param onNextPage 有効判定後に表示するページ
 * @param onBackToTop 戻るボタンでカメラ連携トップへ戻る
 */
@Composable
fun SystemLocationFunctionCheckerScreen(
    locationEnabled: Boolean,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
) {
    // Captured here because the click lambda is not composable and cannot read LocalContext
    // itself.
    val context = LocalContext.current

    // onNextPage runs during composition, so it repeats on each recomposition while the flag is
    // true.
    if (locationEnabled) {
        onNextPage()
    } else {
        // Each text checks for exactly API 30 (R), so only Android 11 gets the android11 strings.
        // Any other level, for example API 29 or API 33, falls through to the android12 strings.
        SystemFunctionNavigationScreen(
            title = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                stringResource(R.string.location_service_off_android11_title)
            } else {
                stringResource(R.string.location_service_off_android12_title)
            },
            description = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                stringResource(R.string.location_service_off_android11_desc)
            } else {
                stringResource(R.string.location_service_off_android12_desc)
            },
            image = MaterialTheme.customScheme.location_sync_check,
            body = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                stringResource(R.string.location_service_off_android11_note)
            } else {
                stringResource(R.string.location_service_off_android12_note)
            },
            buttonNext = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                // The button parameters take resource ids, unlike the title, description and body,
                // which are passed as resolved strings.
                R.string.location_service_off_android11_open
            } else {
                R.string.location_service_off_android12_open
            },
            buttonCancel = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                R.string.location_service_off_android11_cancel
            } else {
                R.string.location_service_off_android12_cancel
            },
            onBackToTop = onBackToTop,
            requestSystemFunction = {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            }
        )
    }
}
