/*
 * Builds one grid cell for the image at index. It checks whether the image is in the shared
 * selection and wraps two actions as callbacks for ImageItemSelect: a selection toggle and opening
 * the detail screen.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

@Composable
fun LazyItemScope.GalleryGridItem(
    index: Int,
    items: List<Gallery>,
    selectedImages: SnapshotStateList<Gallery>,
    getThumbnail: (Gallery) -> ImageRequest,
    currentGalleryIdState: MutableIntState,
    showDetailScreenState: MutableState<Boolean>,
) {
    // index must lie within items; an out-of-range index throws.
    val image = items[index]
    // Reading the snapshot list during composition makes this cell recompose when the selection
    // changes.
    val isSelected = selectedImages.contains(image)

    val toggleSelectionForIndex = ToggleImageSelection(selectedImages, image)

    val openDetailForIndex = OpenGalleryDetail(image, currentGalleryIdState, showDetailScreenState)


    ImageItemSelect(
        items[index],
        getThumbnail,
        isSelected,
        toggleSelectionForIndex,
        openDetailForIndex,
    )
}
