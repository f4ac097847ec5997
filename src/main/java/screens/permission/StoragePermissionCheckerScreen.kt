/*
 * Shows a storage permission step that either skips ahead or renders a prompt, depending on the
 * permission state read from PermissionUtil. A granted permission skips ahead, and so does a
 * denied one when the screen is used for navigation. Both skips run a one-time effect that calls
 * onNextPage and then sets page number 12. Otherwise it picks the title, description, note and
 * button labels by whether the SDK is exactly Android 12 and whether permission is already denied.
 * It passes them with wrapped callbacks to PermissionNavigationScreen. FFPostHogTool events use
 * "First" or "Second" ids according to permissionIsAlreadyShow.
 */
package screens.permission

import android.content.Context
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.openAppInfoSetting
import com.elsadex.x_half.shared.utils.FFPostHogTool
import styling.customScheme
import util.PermissionSecondType
import util.PermissionUtil
import util.stringResource

@Composable
fun StoragePermissionCheckerScreen(
    isNavigationScreen: Boolean,
    context: Context,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
    permissionIsAlreadyShow: Boolean,
    setPermissionAlreadyShow:(String) -> Unit = {},
    setScreenPageNumber:(Int) -> Unit = {},
    onSystemFail:() -> Unit = {}
) {

    // The screen event is sent from the composable body, so it fires each time this function is
    // composed, not only once per visit.
    if (permissionIsAlreadyShow) {
        FFPostHogTool.notifyScreen("permission-photoSecond-01")
    } else {
        FFPostHogTool.notifyScreen("permission-photoFirst-01")
    }

    // This is an equality check, so only API 31 uses the android12 strings; for example, SDK 30
    // and SDK 33 both get the android13 strings.
    val isAndroid12 = Build.VERSION.SDK_INT == Build.VERSION_CODES.S

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
    ) {

        when {
            // A granted permission skips the prompt entirely. onNextPage runs before the page
            // number is set to 12, and this happens once when the grant is first seen.
            PermissionUtil.isStoragePermissionGranted() -> {
                LaunchedEffect(Unit) {
                    onNextPage()
                    setScreenPageNumber(12)
                }
            }

            // In navigation mode a denial also skips ahead. Outside it, a denial falls through to
            // the else branch and shows the rejected variant of the prompt.
            isNavigationScreen && PermissionUtil.isStoragePermissionDenied() -> {
                // LaunchedEffect(Unit) runs its block once while this branch stays in composition;
                // if the branch leaves composition and comes back, the block runs again.
                LaunchedEffect(Unit) {
                    onNextPage()
                    setScreenPageNumber(12)
                }
            }

            else -> {

                // True means the permission is already denied. The prompt then uses the rejected
                // strings, and its main action opens app info settings instead of requesting
                // again.
                val isSettings = PermissionUtil.isStoragePermissionDenied()

                val title =
                    if (isAndroid12) {
                        if (isSettings) {
                            stringResource(R.string.permission_photos_rejected_android12_title)
                        } else {
                            stringResource(R.string.permission_photos_initial_android12_title)
                        }
                    } else {
                        if (isSettings) {
                            stringResource(R.string.permission_photos_rejected_android13_title)
                        } else {
                            stringResource(R.string.permission_photos_initial_android13_title)
                        }
                    }
                val description = if (isAndroid12) {
                    if (isSettings) {
                        stringResource(R.string.permission_photos_rejected_android12_desc)
                    } else {
                        stringResource(R.string.permission_photos_initial_android12_desc)
                    }
                } else {
                    if (isSettings) {
                        stringResource(R.string.permission_photos_rejected_android13_desc)
                    } else {
                        stringResource(R.string.permission_photos_initial_android13_desc)
                    }
                }
                // The image comes from the theme scheme and is the same for all four text
                // variants.
                val imageRes = painterResource(MaterialTheme.customScheme.photo_permission)

                val note = if (isAndroid12) {
                    if (isSettings) {
                        stringResource(R.string.permission_photos_rejected_android12_note)
                    }else{
                        stringResource(R.string.permission_photos_initial_android12_note)
                    }
                } else {
                    if (isSettings) {
                        stringResource(R.string.permission_photos_rejected_android13_note)
                    }else{
                        stringResource(R.string.permission_photos_initial_android13_note)
                    }
                }
                // The open and cancel labels always come from the rejected set, and the next label
                // from the initial set. Only the SDK check chooses between them, not isSettings.
                val openButtonText = if (isAndroid12) {
                    stringResource(R.string.permission_photos_rejected_android12_open)
                } else {
                    stringResource(R.string.permission_photos_rejected_android13_open)
                }
                val cancelButtonText = if (isAndroid12){
                    stringResource(R.string.permission_photos_rejected_android12_cancel)
                }else{
                    stringResource(R.string.permission_photos_rejected_android13_cancel)
                }
                val nextButtonText = if (isAndroid12) {
                    stringResource(R.string.permission_photos_initial_android12_next)
                } else {
                    stringResource(R.string.permission_photos_initial_android13_next)
                }


                PermissionNavigationScreen(
                    isPermissionAlreadyCheck = permissionIsAlreadyShow,
                    title = title,
                    description = description,
                    image = imageRes,
                    navigation = note,
                    onBackToTop = {
                        if (permissionIsAlreadyShow) {
                            // A back tap is logged only on a repeat showing; on the first showing,
                            // onBackToTop is called with no event.
                            FFPostHogTool.notifyButton("permission-photoSecond-01-002")
                        }
                        onBackToTop()
                    },
                    requestPermissions = {
                        if (isSettings){
                            // The settings path logs the first or second button id, then opens app
                            // info, where the user can change the permission by hand.
                            if (permissionIsAlreadyShow) {
                                FFPostHogTool.notifyButton("permission-photoSecond-01-001")
                            } else {
                                FFPostHogTool.notifyButton("permission-photoFirst-01-001")
                            }
                            context.openAppInfoSetting()
                        }else{
                            try {
                                // Any exception from the event call, setPermissionAlreadyShow or
                                // requestStoragePermission goes to onSystemFail, and the remaining
                                // steps in the try are skipped. setPermissionAlreadyShow runs
                                // before the request, so the STORAGE type is recorded even if the
                                // request then throws.
                                FFPostHogTool.notifyButton("common-photoAuthority-01-001")
                                setPermissionAlreadyShow(PermissionSecondType.STORAGE.toString())
                                PermissionUtil.requestStoragePermission()
                            } catch (e: Exception) {
                                onSystemFail()
                            }
                        }
                    },
                    openAppInfoSetting = {
                        if (permissionIsAlreadyShow) {
                            // This uses the same button id as the settings path in
                            // requestPermissions, but only when permissionIsAlreadyShow is true;
                            // the settings screen opens either way.
                            FFPostHogTool.notifyButton("permission-photoSecond-01-001")
                        }
                        context.openAppInfoSetting()
                    },
                    nextButtonResource = nextButtonText,
                    openInfoButtonResource = openButtonText,
                    cancelButtonResource = cancelButtonText
                )
            }
        }
    }
}
