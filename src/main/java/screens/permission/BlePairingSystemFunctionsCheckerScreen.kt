/*
 * Runs a two-step check: on Android 11 the location screen must report its next page before the
 * Bluetooth screen appears, and on other versions the Bluetooth screen shows at once.
 */
package screens.permission

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
@ScreenThemeTest(showWhiteBg = true)
fun BlePairingSystemFunctionsCheckerScreen(bluetoothEnabled:Boolean, locationEnabled:Boolean, onNextPage:()->Unit = {}, onBackToTop:()->Unit = {}) {

    // Remembered across recompositions, so the location step stays done once set; it starts false.
    var locationFinish = remember {
        mutableStateOf(false)
    }


    // The location check is shown only on Android 11; elsewhere it counts as done.
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
        SystemLocationFunctionCheckerScreen(
            locationEnabled = locationEnabled,
            onNextPage = {
                locationFinish.value = true
            },
            onBackToTop = onBackToTop
        )
    } else {
        locationFinish.value = true
    }

    // Only the Bluetooth screen's next page reaches the caller's onNextPage.
    if(locationFinish.value) {
        SystemBluetoothFunctionCheckerScreen(
            bluetoothEnabled = bluetoothEnabled,
            onNextPage = onNextPage,
            onBackToTop = onBackToTop
        )
    }

}
