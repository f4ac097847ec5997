package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Applies a select-all checkbox for one date group to the shared selection list.
 */
internal class SelectAllImagesToggle(
    private val selectedImages: SnapshotStateList<Gallery>,
    private val images: List<Gallery>,
) : Lambda<Unit>(1), Function1<Boolean, Unit> {
    override operator fun invoke(selected: Boolean) {
        if (selected) {
            // Remove first so the images are not added twice
            selectedImages.removeAll(images)
            // Appends the whole group, so the group always ends up at the end of the selection
            // order.
            selectedImages.addAll(images)
        } else {
            // Removes every entry equal to any image of the group; images of other groups are
            // kept.
            selectedImages.removeAll(images)
        }
    }
}
