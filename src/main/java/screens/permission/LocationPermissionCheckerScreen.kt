/*
 * Shows a location permission prompt and moves on by itself once the permission is granted. It
 * picks the title, description, note and button labels by two facts: whether the permission is
 * already denied, and whether the device runs API level 30. Button taps log analytics events and
 * then either request the permission, open the app info settings or go back to the top. A
 * remembered flag records that a request was made, so that a later denial sends the user back to
 * the top.
 */
package screens.permission

import android.content.Context
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.openAppInfoSetting
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.customScheme
import util.PermissionSecondType
import util.PermissionUtil
import util.stringResource

@Composable
fun LocationPermissionCheckerScreen(context: Context,
                                    onNextPage: () -> Unit = {},
                                    onBackToTop: () -> Unit = {},
                                    permissionIsAlreadyShow: Boolean, // true :已顯示第二喚權限頁面 false: 未顯示第二喚權限頁面
                                    setPermissionAlreadyShow:(String) -> Unit = {},
) {
    FFPostHogTool.notifyScreen("permission-locationSyncService-01")
    // Stays false until the primary action requests the permission, and survives recomposition
    // through remember, so the effect below only fires after a request made from this screen.
    val jumpToSetting = remember { mutableStateOf(false) }
    // True only on API 30 exactly; every other level, lower ones included, uses the android12
    // strings.
    val isAndroid11 = Build.VERSION.SDK_INT == Build.VERSION_CODES.R
    // Keying the effect on this value restarts it whenever the denial state seen at composition
    // changes.
    val isLocationPermissionDenied = PermissionUtil.isLocationPermissionDenied()

    // Leave the screen once the permission was requested and then denied
    LaunchedEffect(jumpToSetting.value, isLocationPermissionDenied) {
        // Reads the denial state fresh instead of using the captured value, so the check reflects
        // the result at the moment the effect runs.
        if (PermissionUtil.isLocationPermissionDenied() && jumpToSetting.value) {
            onBackToTop()
        }
    }

    // When granted, onNextPage is called straight from composition and nothing is drawn, so it
    // runs again on any recomposition while granted.
    if (PermissionUtil.isLocationPermissionGranted()) {
        onNextPage()
    } else {
        val isPermissionDenied = PermissionUtil.isLocationPermissionDenied()
        // The first-screen event is logged only when neither condition holds; for example, not yet
        // shown but already denied still logs the second-screen event.
        if (!permissionIsAlreadyShow && !isPermissionDenied) {
            FFPostHogTool.notifyScreen("permission-locationSyncFirst-01")
        } else {
            FFPostHogTool.notifyScreen("permission-locationSyncSecond-01")
        }

        // Title, description and note each pick from a two-by-two table of denial state and API
        // level; on API 31 with a denial, for instance, the rejected android12 resources are used.
        val title = if (isPermissionDenied) {
            if (isAndroid11) {
                stringResource(R.string.permission_location_rejected_android11_title)
            } else {
                stringResource(R.string.permission_location_rejected_android12_title)
            }
        } else {
            if (isAndroid11) {
                stringResource(R.string.permission_location_initial_android11_title)
            } else {
                stringResource(R.string.permission_location_initial_android12_title)
            }
        }

        val description = if (isPermissionDenied) {
            if (isAndroid11) {
                stringResource(R.string.permission_location_rejected_android11_desc)
            } else {
                stringResource(R.string.permission_location_rejected_android12_desc)
            }
        } else {
            if (isAndroid11) {
                stringResource(R.string.permission_location_initial_android11_desc)
            } else {
                stringResource(R.string.permission_location_initial_android12_desc)
            }
        }

        val image = painterResource(MaterialTheme.customScheme.location_permission)

        val note = if (isPermissionDenied) {
            if (isAndroid11) {
                stringResource(R.string.permission_location_rejected_android11_note)
            } else {
                stringResource(R.string.permission_location_rejected_android12_note)
            }
        } else {
            if (isAndroid11) {
                stringResource(R.string.permission_location_initial_android11_note)
            } else {
                stringResource(R.string.permission_location_initial_android12_note)
            }
        }

        // Button labels depend only on API level: next always comes from the initial set, while
        // cancel and open always come from the rejected set, whatever the denial state.
        val nextText = if (isAndroid11) {
            stringResource(R.string.permission_location_initial_android11_next)

        } else {
            stringResource(R.string.permission_location_initial_android12_next)
        }

        val cancelText = if (isAndroid11) {
            stringResource(R.string.permission_location_rejected_android11_cancel)
        } else {
            stringResource(R.string.permission_location_rejected_android12_cancel)
        }

        val openSettingsText = if (isAndroid11) {
            stringResource(R.string.permission_location_rejected_android11_open)
        } else {
            stringResource(R.string.permission_location_rejected_android12_open)
        }

        // The logged button event depends on whether the second prompt was already shown, and
        // navigation happens only after logging.
        val backToTop = {
            if(permissionIsAlreadyShow) {
               FFPostHogTool.notifyButton("permission-locationSyncSecond-01-002")
            }else{
               FFPostHogTool.notifyButton("permission-locationSyncService-01-002")
            }
            onBackToTop()
        }

        // The primary action opens app settings when the permission is already denied, because
        // only the settings screen can grant it then. Otherwise it requests the permission
        // directly.
        val onPrimaryAction: () -> Unit = {
            FFPostHogTool.notifyScreen("permission-locationSyncFirst-01-001")

            if (isPermissionDenied) {
                if (permissionIsAlreadyShow) {
                    FFPostHogTool.notifyButton("permission-locationSyncSecond-01-001")
                }
                context.openAppInfoSetting()
            } else {
                FFPostHogTool.notifyButton("common-locationAuthority-01-001")
                // Set before the request, so that a denial reported afterwards meets a true flag
                // and the effect leaves the screen.
                jumpToSetting.value = true
                // Records that the location prompt has been shown, passing the LOCATION type as a
                // string.
                setPermissionAlreadyShow(PermissionSecondType.LOCATION.toString())
                PermissionUtil.requestLocationPermission()
            }
        }

        // Always opens the app info settings, whatever the denial state, and only the logged event
        // changes.
        val onSecondaryAction = {
            if (permissionIsAlreadyShow) {
                FFPostHogTool.notifyButton("permission-locationSyncSecond-01-001")
            } else {
                FFPostHogTool.notifyButton("permission-locationSyncService-01-001")
            }
            context.openAppInfoSetting()
        }

        // The first eight arguments are positional, so their order must match the parameters of
        // PermissionNavigationScreen.
        PermissionNavigationScreen(
            permissionIsAlreadyShow,
            title,
            description,
            image,
            note,
            backToTop,
            onPrimaryAction,
            onSecondaryAction,
            nextButtonResource = nextText,
            openInfoButtonResource = openSettingsText,
            cancelButtonResource = cancelText
        )


    }
}
