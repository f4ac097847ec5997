/*
 * Adds one gallery to the shared selection list or removes it, depending on the checked state
 * passed in.
 */
package screens.top

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class SelectGalleryAction(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val currentGallery: Gallery
) : (Boolean) -> Unit {
    override fun invoke(isSelected: Boolean) {
            // add does not check for duplicates, so selecting twice stores the gallery twice, and
            // remove drops only one copy.
            if (isSelected) {
                selectedImages.add(currentGallery)
            } else {
                selectedImages.remove(currentGallery)
            }
        }
}
