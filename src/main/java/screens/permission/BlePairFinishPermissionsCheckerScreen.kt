/*
 * Runs the location-permission flow that follows BLE pairing, then passes control to the
 * system-functions check. The foreground location screen goes first. Its callback either opens the
 * background ("always") location step or marks location as granted, depending on a stored settings
 * flag. Once location is granted, Android 12 and later show the system-functions screen, and older
 * versions return to top.
 */
package screens.permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import util.PermissionSecondType

@Composable
fun BlePairFinishPermissionsCheckerScreen(
    locationEnabled: Boolean,
    onBackToTop: () -> Unit = {},
    getPermissionIsAlreadyShow: (String)-> Boolean = {false },
    setPermissionAlreadyShow: (String)-> Unit = {},
    setLocationAlwaysPermissionAlreadyShow: () -> Unit
) {
    val context = LocalContext.current
    val locationPermissionsGranted = remember { mutableStateOf(false) }
    val showLocationPermissionsAlways = remember { mutableStateOf(false) }
    // If hasCheckLocationAlwaysPermission is false, the always step is shown. If it is true, that
    // step is skipped and the flow goes straight to granted.
    val onLocationPermissionsCheck: () -> Unit = {
        if (!FFSdkWrapperAndroidManager.kmp.navigation.events
                .dataRepository.localSettings.hasCheckLocationAlwaysPermission) {
            showLocationPermissionsAlways.value = true
        } else {
            locationPermissionsGranted.value = true
        }
    }
    LocationPermissionCheckerScreen(
        context,
        onLocationPermissionsCheck,
        onBackToTop,
        getPermissionIsAlreadyShow(PermissionSecondType.LOCATION.toString()),
        setPermissionAlreadyShow
    )

    val owner = LocalLifecycleOwner.current
    val isAlwaysAllow = remember { mutableStateOf(
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) }
    LaunchedEffect(owner) {
        // The block reruns each time the owner reaches RESUMED, so the background-location grant
        // is read again whenever the screen comes back to the foreground.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            isAlwaysAllow.value = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }

    // When the always step finishes, locationPermissionsGranted becomes true, which hides this
    // screen even though showLocationPermissionsAlways stays true.
    if (showLocationPermissionsAlways.value && !locationPermissionsGranted.value) {
        // This is called during composition, so it runs on every recomposition while this branch
        // is active.
        setLocationAlwaysPermissionAlreadyShow()
        LocationPermissionAlwaysCheckerScreen(
            context,
            {locationPermissionsGranted.value = true}
        )
    }

    if (locationPermissionsGranted.value) {
        // Build.VERSION_CODES.S is API 31 (Android 12).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Both callbacks passed here lead back to onBackToTop.
            BlePairFinishSystemFunctionsCheckerScreen(
                locationEnabled,
                {onBackToTop()},
                onBackToTop
            )
        } else {
            onBackToTop()
        }
    }

}
