/*
 * Prunes the shared selection set to the items still flagged isSelected, and replaces the state
 * with the new set so observers see the change.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo

class SelectedImagesFilter(
    private val selectedImages: MutableState<Set<BitmapInfo>>
) : (BitmapInfo) -> Unit {
    override fun invoke(info: BitmapInfo) {
        selectedImages.value.filter { it.isSelected }.toSet()
            .also { selectedImages.value = it }
    }
}
