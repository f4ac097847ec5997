/*
 * Walks the user through a chain of pairing checks stacked in one full-screen Box: the Bluetooth
 * permission screen first, then, on Android 11 only, a location permission screen and possibly a
 * background-location screen, and finally a check of the system Bluetooth and location switches.
 * Each step is gated by a remembered Boolean that the previous step's onNextPage sets, so later
 * screens are composed on top of earlier ones rather than replacing them. When the last check
 * passes, the check type in blePermissionsCheckState decides whether to go back or move on to
 * pairing.
 */
package screens.permission

import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckState
import com.elsadex.x_half.shared.viewmodel.screens.permissions.ble.BlePermissionsCheckType
import styling.customScheme
import util.PermissionSecondType

/**
 * The getter and setter pair reads and records whether a permission page was already shown, keyed
 * by a PermissionSecondType name such as NEAR_BY_DEVICE or LOCATION.
 */
@Composable
fun BlePairingPermissionsCheckerScreen(
    blePermissionsCheckState: BlePermissionsCheckState,
    bluetoothEnabled: Boolean,
    locationEnabled: Boolean,
    onBtPairScreen: () -> Unit = {},
    onPageBackEvent: () -> Unit = {},
    onBackToTop: () -> Unit = {},
    getPermissionIsAlreadyShow: (String) -> Boolean = { false },
    setPermissionAlreadyShow: (String) -> Unit = {},
    setLocationAlwaysPermissionAlreadyShow: () -> Unit
) {
    // 在 ON_RESUME 时重新檢查 ACCESS_BACKGROUND_LOCATION 是否被授予
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val isAlwaysAllow =
        remember {
            mutableStateOf(
                ContextCompat.checkSelfPermission(
                    context,
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
                ) == PackageManager.PERMISSION_GRANTED
            )
        }
    LaunchedEffect(owner) {
        // repeatOnLifecycle 是挂起函数，僅在生命週期達到 RESUMED 時執行內部代碼塊，離開時會取消該代碼塊
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            isAlwaysAllow.value = ContextCompat.checkSelfPermission(
                context, "android.permission.ACCESS_BACKGROUND_LOCATION"
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
    // 顯示背景色
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        // 顯示藍芽授權後定位默認授權頁面
        val showLocationPermissionsAlways = remember { mutableStateOf(false) }
        // 藍芽授權頁面
        val bluetoothPermissionsGranted = remember { mutableStateOf(false) }
        // The Bluetooth step is always composed, and its already-shown flag comes from the
        // NEAR_BY_DEVICE key. Reaching its onNextPage flips the gate that every later step sits
        // behind.
        BluetoothPermissionCheckerScreen(
            context = context,
            onNextPage = { bluetoothPermissionsGranted.value = true },
            onBackToTop = onBackToTop,
            permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.NEAR_BY_DEVICE.toString()),
            setPermissionAlreadyShow = setPermissionAlreadyShow
        )
        // The location flag below is remembered inside this branch, so it only exists once
        // Bluetooth has been granted.
        if (bluetoothPermissionsGranted.value) {
            // 定位授權頁面
            val locationPermissionsGranted = remember { mutableStateOf(false) }
            // Only API 30 takes the location detour. For example, on API 29 or 31 the else branch
            // marks location as done straight away and the system-switch check appears at once.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) { //Android 11
                // Android 11 需要单独的定位权限请求
                LocationPermissionCheckerScreen(
                    context = context,
                    onNextPage = {
                        if (!FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.hasCheckLocationAlwaysPermission) {
                            // The background-location screen appears only while the local setting
                            // says it has not been checked yet. Otherwise location counts as
                            // granted immediately.
                            showLocationPermissionsAlways.value = true
                        } else {
                            locationPermissionsGranted.value = true
                        }
                    },
                    onBackToTop = onBackToTop,
                    permissionIsAlreadyShow = getPermissionIsAlreadyShow(PermissionSecondType.LOCATION.toString()),
                    setPermissionAlreadyShow = setPermissionAlreadyShow
                )
                // This screen stays up until its onNextPage sets locationPermissionsGranted, which
                // also drops it from composition. The record callback below runs each time this
                // branch composes.
                if (showLocationPermissionsAlways.value && !locationPermissionsGranted.value) {
                    // 記錄該頁已顯示過
                    setLocationAlwaysPermissionAlreadyShow()

                    LocationPermissionAlwaysCheckerScreen(
                        context = context,
                        onNextPage = {
                            // 表示权限已被授予
                            locationPermissionsGranted.value = true
                        }
                    )
                }
            } else {
                // 其他Android版本
                locationPermissionsGranted.value = true
            }
            // This is the last step. It receives the caller's current bluetoothEnabled and
            // locationEnabled values, so the page reflects the switch states passed in on each
            // recomposition.
            if (locationPermissionsGranted.value) {
                // 系統開關檢查頁面
                BlePairingSystemFunctionsCheckerScreen(
                    bluetoothEnabled = bluetoothEnabled,
                    locationEnabled = locationEnabled,
                    onNextPage = {
                        if (blePermissionsCheckState.blePermissionsCheckType == BlePermissionsCheckType.NOTE) {
                            // A NOTE check ends by returning to the previous page, and any other
                            // check type proceeds to the Bluetooth pairing screen.
                            FFLog.d("ff", "BlePairingPermissionsCheckerScreen:onPageBackEvent ")
                            onPageBackEvent()
                        } else {
                            FFLog.d("ff", "BlePairingPermissionsCheckerScreen: onBtPairScreen")
                            onBtPairScreen()
                        }
                    },
                    onBackToTop = onBackToTop,
                )
            }
        }
    }
}
