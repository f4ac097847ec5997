/*
 * Decides whether to skip the nearby-device permission step or show a prompt for it. When
 * Bluetooth permission is granted it calls onNextPage straight away. Otherwise it picks first-time
 * or rejected texts, logs a screen event and passes texts and callbacks to
 * PermissionNavigationScreen. The caller owns permissionIsAlreadyShow and learns through
 * setPermissionAlreadyShow that the system request was started.
 */
package screens.permission

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.openAppInfoSetting
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.customScheme
import util.PermissionSecondType
import util.PermissionUtil
import util.stringResource

@Composable
fun BluetoothPermissionCheckerScreen(
    context: Context,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
    permissionIsAlreadyShow: Boolean,
    setPermissionAlreadyShow: (String) -> Unit = {},
) {
    if (PermissionUtil.isBlueToothPermissionGranted()) {
        // This is called during composition, so it runs again on each recomposition while the
        // permission stays granted.
        onNextPage()
    } else {
        val permissionIsAlreadyReject = PermissionUtil.isBlueToothPermissionDenied()

        // The first-screen event is logged only when the prompt was never shown and there is no
        // denial; for example, shown=false with rejected=true logs the second-screen name.
        if (!permissionIsAlreadyShow && !permissionIsAlreadyReject) {
            FFPostHogTool.notifyScreen("permission-nearDeviceFirst-01")
        } else {
            FFPostHogTool.notifyScreen("permission-nearDeviceSecond-01")
        }

        // Title, description and note depend only on the denial state, not on whether the prompt
        // was shown before.
        val title =
            if (permissionIsAlreadyReject) {
                stringResource(R.string.permission_nearby_rejected_android12_title)
            } else {
                stringResource(R.string.permission_nearby_initial_android12_title)
            }

        val description =
            if (permissionIsAlreadyReject) {
                stringResource(R.string.permission_nearby_rejected_android12_desc)
            } else {
                stringResource(R.string.permission_nearby_initial_android12_desc)
            }

        val image =
            painterResource(
                id = MaterialTheme.customScheme.outdoor_scene,
            )

        val imageNote =
            if (permissionIsAlreadyReject) {
                stringResource(R.string.permission_nearby_rejected_android12_note)
            } else {
                stringResource(R.string.permission_nearby_initial_android12_note)
            }

        PermissionNavigationScreen(
            isPermissionAlreadyCheck = permissionIsAlreadyShow,
            title = title,
            description = description,
            image = image,
            navigation = imageNote,
            onBackToTop = {
                if (permissionIsAlreadyShow) {
                    // The back event is logged only on a repeat visit; the first visit logs
                    // nothing.
                    FFPostHogTool.notifyButton("permission-nearDeviceSecond-01-002")
                }
                onBackToTop()
            },
            requestPermissions = {
                if (permissionIsAlreadyReject) {
                    // When a denial is reported, the button opens the app's settings page instead
                    // of requesting again, and the logged button name depends on whether the
                    // prompt was shown before.
                    if (permissionIsAlreadyShow) {
                        FFPostHogTool.notifyButton("permission-nearDeviceSecond-01-001")
                    } else {
                        FFPostHogTool.notifyButton("permission-nearDeviceFirst-01-001")
                    }
                    context.openAppInfoSetting()
                } else {
                    // The shown flag is reported before the system request, so the caller's state
                    // is set even if the request does not return a result.
                    setPermissionAlreadyShow(PermissionSecondType.NEAR_BY_DEVICE.toString())
                    PermissionUtil.requestBlueToothPermission()
                }
            },
            openAppInfoSetting = {
                if (permissionIsAlreadyShow) {
                    // As with the back button, this event is logged only when the prompt was shown
                    // before.
                    FFPostHogTool.notifyButton("permission-nearDeviceSecond-01-001")
                }
                context.openAppInfoSetting()
            },
            permissionType = PermissionType.NEAR_BY,
            stringResource(R.string.permission_nearby_initial_android12_next),
            stringResource(R.string.permission_nearby_rejected_android12_open),
            stringResource(R.string.permission_nearby_rejected_android12_cancel),
        )
    }
}
