/*
 * Builds one cell of a lazy image grid from its index: it reads the selection mode and whether the
 * image is in the shared selected list, then passes these with toggle and click handlers to
 * TwoInOneImageItemSelect.
 */
package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import ua.hospes.lazygrid.LazyGridItemScope

class TwoInOneAlbumDetailItemsItem(
    private val items: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val getThumbnail: (Gallery) -> Any?,
    private val startSelect: MutableState<Boolean>,
    private val twoInOneAlbumState: TwoInOneAlbumState,
    private val onItemClick: (TwoInOneAlbumState, Gallery, MutableState<Boolean>) -> Unit,
    private val greenDot: MutableState<Boolean>
): @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(p1: LazyGridItemScope, p2: Int) {
        val image = items[p2]
        // Reading the snapshot list here makes the cell recompose when the selection changes; an
        // index past the end of items throws.
        val isSelected = selectedImages.contains(image)
        return TwoInOneImageItemSelect(
            startSelect.value,
            image,
            getThumbnail,
            isSelected, ToggleImageSelection(selectedImages, image),
            ImageItemClick(twoInOneAlbumState, onItemClick, greenDot)
        )
    }
}
