package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import ua.hospes.lazygrid.LazyGridItemScope

/**
 * Grid item for the single album grid.
 * Renders an ImageItemSelect cell for the gallery at the given index.
 */
class SingleAlbumGridItem(
    private val items: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val getThumbnail: (Gallery?) -> Any?,
    private val startSelect: MutableState<Boolean>,
    private val galleryListState: SingleAlbumState,
    private val onListItemClick: (Gallery, Int) -> Unit,
    private val isItemClick: MutableState<Boolean>,
    private val greenDot: MutableState<Boolean>
) : @Composable LazyGridItemScope.(index: Int) -> Unit {
    /**
     * Reads startSelect and selectedImages, so toggling selection or adding to the list recomposes
     * the cell.
     */
    @Composable
    override fun invoke(scope: ua.hospes.lazygrid.LazyGridItemScope, index: Int) {
        // Throws if index is outside items, so the grid's item count must match items.size.
        val image = items[index]
        // Selection is decided by list membership, so it relies on Gallery equality.
        val isSelected = selectedImages.contains(image)
        ImageItemSelect(
            startSelect.value,
            image,
            getThumbnail,
            isSelected,
            onSelectImage = selectImage(selectedImages, image),
            listItemClick(galleryListState, onListItemClick, isItemClick, greenDot)
        )
    }
}
