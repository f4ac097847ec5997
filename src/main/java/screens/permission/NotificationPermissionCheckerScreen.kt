/*
 * Shows the notification permission prompt, or moves straight to the next page when the permission
 * is already granted. Whether the permission is denied picks between the rejected and initial
 * title, description and note. That, together with whether the prompt was shown before, picks the
 * analytics screen name. The main action opens the app info settings when the permission is
 * denied; otherwise it records the prompt as shown and then requests the permission.
 */
package screens.permission

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.openAppInfoSetting
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.getCustomScheme
import util.PermissionSecondType
import util.PermissionUtil
import util.stringResource

@Composable
fun NotificationPermissionCheckerScreen(
    context: Context,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
    permissionIsAlreadyShow: Boolean,
    setPermissionAlreadyShow: (String) -> Unit = {},
) {
    // onNextPage is called directly in the composable body, so it runs again on every composition
    // of this screen while the permission stays granted.
    if (PermissionUtil.isNotificationPermissionGranted()) {
        onNextPage()
    } else {
        val isPermissionDenied = PermissionUtil.isNotificationPermissionDenied()

        // The first-visit name is reported only when the prompt was never shown and the permission
        // is not denied; for example, a prompt shown before but not denied still reports the
        // second-visit name.
        if (!permissionIsAlreadyShow && !isPermissionDenied) {
            FFPostHogTool.notifyScreen("permission-notificationFirst-01")
        } else {
            FFPostHogTool.notifyScreen("permission-notificationSecond-01")
        }
        val title =
            stringResource(if (isPermissionDenied) R.string.permission_notify_rejected_android_title else R.string.permission_notify_initial_android_title)
        val description =
            stringResource(if (isPermissionDenied) R.string.permission_notify_rejected_android_desc else R.string.permission_notify_initial_android_desc)
        val image = painterResource(MaterialTheme.getCustomScheme().notification_permission)
        val note =
            stringResource(if (isPermissionDenied) R.string.permission_notify_rejected_android_note else R.string.permission_notify_initial_android_note)
        PermissionNavigationScreen(
            isPermissionAlreadyCheck = permissionIsAlreadyShow,
            title = title,
            description = description,
            image = image,
            navigation = note,
            onBackToTop = {
                if (permissionIsAlreadyShow) {
                    FFPostHogTool.notifyButton(name = "permission-notificationSecond-01-002")
                }
                onBackToTop()
            },
            requestPermissions = {
                if (isPermissionDenied) {
                    // A denied permission is not requested again here; the user is sent to app
                    // settings, and the reported button name depends on whether the prompt was
                    // shown before.
                    if (permissionIsAlreadyShow) {
                        FFPostHogTool.notifyButton(name = "permission-notificationSecond-01-001")
                    } else {
                        FFPostHogTool.notifyButton(name = "permission-notificationFirst-01-001")
                    }
                    context.openAppInfoSetting()
                } else {
                    // Marks the prompt as shown before requesting, so later compositions use the
                    // second-visit analytics names.
                    setPermissionAlreadyShow(PermissionSecondType.NOTIFICATION.toString())
                    PermissionUtil.requestNotificationPermission()
                }
            },
            openAppInfoSetting = {
                FFPostHogTool.notifyButton(name = "permission-notificationSecond-01-001")
                context.openAppInfoSetting()
            },
            permissionType = PermissionType.NOTIFICATION,
            nextButtonResource = stringResource(R.string.permission_notify_initial_android_next),
            openInfoButtonResource = stringResource(R.string.permission_notify_rejected_android_open),
            cancelButtonResource = stringResource(R.string.permission_notify_rejected_android_cancel)
        )
    }
}
