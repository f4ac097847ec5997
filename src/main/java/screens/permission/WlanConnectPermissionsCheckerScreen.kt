/*
 * Walks a WLAN connection setup through a fixed sequence of permission screens inside one
 * composable: notification, nearby device, location, storage, then the system-function check
 * screen. Each step gets an onNextPage that only flips a remembered flag, and the composable
 * returns early until that flag is true, so later steps are not composed yet. The two lookup
 * lambdas read and record whether a prompt was already shown, keyed by the PermissionSecondType
 * name.
 */
package screens.permission

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import util.PermissionSecondType

/**
 * The mode and the three enabled flags are only passed through to the final screen, and the
 * caller's onNextPage is used only there, never by a permission step.
 */
@Composable
fun WlanConnectPermissionsCheckerScreen(
    wlanPermissionsCheckType: WlanPermissionsCheckType,
    bluetoothEnabled: Boolean,
    wifiEnabled: Boolean,
    locationEnabled: Boolean,
    onNextPage: () -> Unit = {},
    onBackToTop: () -> Unit = {},
    getPermissionIsAlreadyShow: (type: String) -> Boolean = {false},
    setPermissionAlreadyShow: (type: String) -> Unit = {}
) {
    val context = LocalContext.current

    var notificationPermissionsGranted by remember {
        mutableStateOf(
            false
        )
    }
    // getPermissionIsAlreadyShow is called again on every recomposition, so its answer can change
    // between passes.
    NotificationPermissionCheckerScreen(
        context = context,
        onNextPage = { notificationPermissionsGranted = true },
        onBackToTop = onBackToTop,
        permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.NOTIFICATION.toString()),
        setPermissionAlreadyShow = setPermissionAlreadyShow
    )

    // Until the notification step reports done, nothing below this line is composed.
    if (notificationPermissionsGranted.not()) {
        return
    }

    var bluetoothPermissionsGranted by remember {
        mutableStateOf(
            false
        )
    }
    BluetoothPermissionCheckerScreen(
        context = context,
        onNextPage = { bluetoothPermissionsGranted = true },
        onBackToTop = onBackToTop,
        permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.NEAR_BY_DEVICE.toString()),
        setPermissionAlreadyShow = setPermissionAlreadyShow
    )

    if (bluetoothPermissionsGranted.not()) {
        return
    }

    var locationPermissionsGranted by remember {
        mutableStateOf(
            false
        )
    }

    // The location permission step only applies up to Android 12 (API 31)
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
        LocationPermissionCheckerScreen(
            context = context,
            onNextPage = { locationPermissionsGranted = true },
            onBackToTop = onBackToTop,
            permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.LOCATION.toString()),
            setPermissionAlreadyShow = setPermissionAlreadyShow
        )
    } else {
        // On API 32 and above the flag is set during composition, so the check below passes on the
        // same pass; for example, on API 33 the flow goes straight from nearby device to storage.
        locationPermissionsGranted = true
    }

    if (locationPermissionsGranted.not()) {
        return
    }

    var storagePermissionsGranted by remember {
        mutableStateOf(
            false
        )
    }
    StoragePermissionCheckerScreen(
        isNavigationScreen = false,
        context = context,
        onNextPage = { storagePermissionsGranted = true },
        onBackToTop = onBackToTop,
        permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.STORAGE.toString()),
        setPermissionAlreadyShow = setPermissionAlreadyShow
    )

    if (storagePermissionsGranted.not()) {
        return
    }

    // Reached only once all four flags are true.
    WlanConnectSystemFunctionsCheckerScreen(
        wlanPermissionsCheckType = wlanPermissionsCheckType,
        bluetoothEnabled = bluetoothEnabled,
        wifiEnabled = wifiEnabled,
        locationEnabled = locationEnabled,
        onBackToTop = onBackToTop,
        onNextPage = onNextPage
    )
}
