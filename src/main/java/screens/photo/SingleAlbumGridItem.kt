/*
 * Renders one cell of the album grid. It takes the gallery at the given index, checks the shared
 * selection list to see whether it is selected, and passes both to TwoInOneImageItemSelect
 * together with a toggle callback and a click callback.
 */
package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import ua.hospes.lazygrid.LazyGridItemScope

/**
 * Grid item for the single album grid.
 * Renders the album's image cell (TwoInOneImageItemSelect) for the gallery at the given index.
 */
class SingleAlbumGridItem(
    private val items: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val getThumbnail: (Int) -> ByteArray,
    private val startSelect: MutableState<Boolean>,
    private val galleryListState: SingleAlbumState,
    private val onListItemClick: (Gallery, List<*>) -> Unit,
    private val isItemClick: MutableState<Boolean>,
    private val greenDot: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside the bounds of items throws.
        val image = items[index]
        // Reading the snapshot list here, and startSelect.value below, during composition makes
        // the cell recompose when either one changes.
        val isSelected = selectedImages.contains(image)
        TwoInOneImageItemSelect(
            startSelect.value,
            image,
            getThumbnail,
            isSelected,
            onCheckedChange = SelectImageToggle(selectedImages, image),
            GalleryItemClick(galleryListState, onListItemClick, isItemClick, greenDot)
        )
    }
}
