/*
 * Selects or clears one date group's images in the shared selection.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class SelectAllImages(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val images: List<Gallery>,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            // Removing first keeps entries single: with two of five already selected, each of the
            // five ends up once.
            selectedImages.removeAll(images)
            selectedImages.addAll(images)
        } else {
            selectedImages.removeAll(images)
        }
    }
}
