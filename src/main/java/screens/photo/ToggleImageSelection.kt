/*
 * Adds or removes one image from the shared selection.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class ToggleImageSelection(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val image: Gallery,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            // Nothing checks presence here, so a second true call adds a second entry.
            selectedImages.add(image)
        } else {
            // Only the first equal entry is removed.
            selectedImages.remove(image)
        }
    }
}
