/*
 * Draws a roll album's date header, which selects or clears every image under that date. The
 * selection list and the selection-mode flag are shared state held by the screen.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class RollAlbumDetailDateHeader(
    private val date: String,
    private val images: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val startSelect: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // A new SelectAllImages is built on each recomposition, so it always acts on this header's
        // images.
        DateHeaderForRoll(
            date = date,
            images = images,
            selectedImages = selectedImages,
            onDateCheckedChange = SelectAllImages(selectedImages, images),
            isSelect = startSelect.value,
        )
    }
}
