/*
 * Selection toggle for one image: true appends it to the shared list, and false removes it.
 */
package screens.top

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

class ToggleImageSelection(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val image: Gallery,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            selectedImages.add(image)
        } else {
            // remove drops only the first equal entry.
            selectedImages.remove(image)
        }
    }
}
