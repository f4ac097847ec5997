/*
 * Shows the "always allow location" permission step, logs each action through FFPostHogTool, and
 * moves on through onNextPage either when the user skips or after they return from the app info
 * settings. A remembered flag, set before settings open, lets the resume-driven coroutine tell a
 * return from settings apart from the screen's first resume.
 */
package screens.permission

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.customScheme
import util.stringResource
import androidx.compose.material3.MaterialTheme
import com.elsadex.x_half.shared.extension.openAppInfoSetting

@Composable
fun LocationPermissionAlwaysCheckerScreen(
    context: Context,
    onNextPage: () -> Unit = {}
) {
    // Stays true once set, since nothing here resets it, so each later resume also calls
    // onNextPage.
    val isAppInfoSetting = remember { mutableStateOf(false) }
    // Called in the composable body, so it runs on every recomposition, not only once.
    FFPostHogTool.notifyScreen("permission-locationSyncAlways-01")
    val resumeLifecycleOwner = LocalLifecycleOwner.current
    // Move on once the user comes back from the app info settings.
    LaunchedEffect(resumeLifecycleOwner) {
        resumeLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // The first resume sees false, so nothing happens until settings have been opened.
            if (isAppInfoSetting.value) {
                onNextPage()
            }
        }
    }
    PermissionNavigationScreen(
        isPermissionAlreadyCheck = true,
        title = stringResource(R.string.permission_location_initial_always_android_title),
        description = stringResource(R.string.permission_location_initial_always_android_desc),
        image = painterResource(MaterialTheme.customScheme.location_permission),
        navigation = stringResource(R.string.permission_location_initial_always_android_note),
        cancelButtonResource = stringResource(R.string.permission_location_initial_always_android_next),
        onBackToTop = {
            FFPostHogTool.notifyScreen("permission-locationSyncAlways-01-002")
            onNextPage.invoke()
        },
        openAppInfoSetting = {
            FFPostHogTool.notifyScreen("permission-locationSyncAlways-01-001")
            isAppInfoSetting.value = true
            context.openAppInfoSetting()
        }
    )
}
