/*
 * Adds one fixed image to a shared snapshot selection list or removes it, depending on the boolean
 * passed in.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private class ToggleGallerySelection(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val image: Gallery,
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        if (selected) {
            selectedImages.add(image)
        } else {
            // remove takes out the first entry equal to the image and leaves the list unchanged if
            // there is none.
            selectedImages.remove(image)
        }
    }
}
