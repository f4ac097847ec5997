/*
 * Draws one cell of the gallery grid: it looks up the image at the given index, works out whether
 * it is selected, and passes it with a click handler and a select toggle to
 * ImageItemOneGridContact. Both helpers wrap the shared selection list and state flags, so taps
 * and checks change state held outside this class. On large screens a fixed gap follows each cell.
 */
package screens.photo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class ItemsGridItemContent(
    private val items: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery?>,
    private val getThumbnail: (Int) -> ByteArray,
    private val startSelectDelegate: MutableState<Boolean>,
    private val onListItemClick: (Gallery, List<Gallery>) -> Unit,
    private val contactSheetAlbumState: ContactSheetAlbumState,
    private val greenDotDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val image = items[index]
        // Reading the snapshot list during composition makes this cell recompose when the
        // selection changes.
        val checkState = selectedImages.contains(image)

        ImageItemOneGridContact(
            image,
            getThumbnail,
            ImageClickHandler(onListItemClick, contactSheetAlbumState, greenDotDelegate),
            startSelectDelegate.value,
            checkState,
            ImageSelectToggle(selectedImages, image),
        )

        // Extra spacing below each item on large screens
        if (LocalConfiguration.current.smallestScreenWidthDp > 600) {
            // With smallestScreenWidthDp at 600 no gap is added; from 601 up, a full-width 60dp
            // box follows the cell.
            Box(Modifier.fillMaxWidth().height(60.dp))
        }
    }
}
