/*
 * When the effect leaves composition, detaches the item's onLoaded callback and clears its
 * isShowing flag.
 */
package screens.connection

import androidx.compose.runtime.DisposableEffectResult
import com.elsadex.x_half.shared.model.BitmapInfo

class AsyncImageOnDispose(
    private val itemInfo: BitmapInfo
) : DisposableEffectResult {
    override fun dispose() {
        itemInfo.onLoaded = null
        itemInfo.isShowing = false
    }
}
