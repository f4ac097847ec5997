/*
 * Maps one load-progress signal onto three Compose flags: an unfinished load marks loading, and a
 * finished load stops loading and shows the image.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFLog

class AsyncImageStateUpdate(
    private val isFinished: Boolean,
    private val itemInfo: BitmapInfo,
    private val isDetermined: MutableState<Boolean>,
    private val showImage: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>
) {
    fun update() {
        try {
            if (isFinished) {
                // A finished load with an error still shows and stops loading, but leaves
                // isDetermined unchanged.
                if (!itemInfo.isError) isDetermined.value = true
                showImage.value = true
                isLoading.value = false
            } else {
                isLoading.value = true
            }
        } catch (e: IllegalStateException) {
            FFLog.w("CameraBrowsingScreen", e.toString())
        }
    }
}
