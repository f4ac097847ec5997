/*
 * Polls Compose state in a loop until the firmware transfer finishes or the download is ready,
 * then shows the Update or Transfer page or starts the firmware transfer callback.
 */
package screens.menu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private fun CoroutineScope.awaitTransferReady(
    firmwareTransferState: FirmwareTransferState,
    wlanConnected: Boolean,
    bleConnected: Boolean,
    onStartTransferFirmware: () -> Unit,
    transferProgress: MutableFloatState,
    currentPageType: MutableState<PageType>,
    downloadProgress: MutableFloatState,
    downloadFinish: MutableState<Boolean>,
    endDownloadTime: MutableLongState
) {
    // Runs until the scope is cancelled or a break; each pass re-reads the state objects, while
    // the Boolean arguments keep their values from the call.
    while (isActive) {
        // Confirm transfer progress
        if (transferProgress.floatValue >= 1.0f) {
            // Transfer completed
            currentPageType.value = PageType.Update
            firmwareTransferState.isNeedConnectWlan = false
            break
        }

        // Confirm download progress
        if ((downloadProgress.floatValue == 1.0f && downloadFinish.value) || wlanConnected) {
            // Records when the download stage ended, before either branch below.
            endDownloadTime.longValue = System.currentTimeMillis()

            // Example: WLAN off with BLE on calls the transfer callback, while WLAN on or both
            // links off shows the Transfer page.
            if (!wlanConnected && bleConnected) {
                onStartTransferFirmware.invoke()
            } else {
                currentPageType.value = PageType.Transfer
            }

            break
        }
    }
}
