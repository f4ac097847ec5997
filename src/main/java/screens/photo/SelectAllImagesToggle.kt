/*
 * Selects or deselects a whole group of images in the shared selection list at once.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class SelectAllImagesToggle(
    private val selectedImages: SnapshotStateList<Gallery?>,
    private val images: List<Gallery>,
) : Function1<Boolean, Unit> {
    override fun invoke(selectAll: Boolean) {
        if (selectAll) {
            // Remove first so the images are not added twice
            selectedImages.removeAll(images)
            // The group is appended at the end: selected [a, b] with images [b, c] becomes [a, b,
            // c].
            selectedImages.addAll(images)
        } else {
            selectedImages.removeAll(images)
        }
    }
}
