package screens.photo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import ua.hospes.lazygrid.LazyGridItemScope

/**
 * Header for one date group; its checkbox selects or clears every image in that group at once.
 */
internal class StickyDateHeader(
    private val date: String,
    private val images: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val startSelectDelegate: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(stickyHeader: LazyGridItemScope) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The two-in-one album's date header: its select-all adds this date's images that are
            // not yet selected, or removes them all; selections from other dates stay.
            DateHeader(date, images, selectedImages, startSelectDelegate.value)
        }
    }
}
