/*
 * Switches to the main dispatcher and applies one load-progress signal to the image's Compose
 * flags through AsyncImageStateUpdate, so this suspend callback can be called from a background
 * coroutine.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AsyncImageCallback(
    private val itemInfo: BitmapInfo,
    private val isDetermined: MutableState<Boolean>,
    private val showImage: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>
) {
    suspend operator fun invoke(isFinished: Boolean) {
        // Compose state is written only on the main thread here.
        withContext(Dispatchers.Main) {
            AsyncImageStateUpdate(
                isFinished = isFinished,
                itemInfo = itemInfo,
                isDetermined = isDetermined,
                showImage = showImage,
                isLoading = isLoading
            ).update()
        }
    }
}
