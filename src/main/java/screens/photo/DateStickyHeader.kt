/*
 * Builds the date header for one group of gallery images by calling DateHeaderForContact with the
 * shared selection list, a select-all toggle bound to this group, and the current selection-mode
 * flag.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class DateStickyHeader(
    private val date: String,
    private val images: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery?>,
    private val startSelectDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        stickyHeaderScope: LazyItemScope,
    ) {
        // startSelectDelegate.value is read here, during composition, so a change to it recomposes
        // the header.
        DateHeaderForContact(
            date,
            images,
            selectedImages,
            SelectAllImagesToggle(selectedImages, images),
            startSelectDelegate.value,
        )
    }
}
