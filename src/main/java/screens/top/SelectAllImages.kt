/*
 * Select-all action for one date group: true puts every image of the group into the shared
 * selection, and false takes them all out.
 */
package screens.top

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

class SelectAllImages(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val images: List<Gallery>,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            // Remove first so the date's images are not added twice
            selectedImages.removeAll(images)
            selectedImages.addAll(images)
        } else {
            // Removes each matching entry, and selected images from other dates stay selected.
            selectedImages.removeAll(images)
        }
    }
}
