/*
 * Renders the header for one date group and hands DateHeader a SelectAllImages action over that
 * date's images and the shared selection list.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

@Composable
fun LazyItemScope.DateStickyHeader(
    date: String,
    images: List<Gallery>,
    selectedImages: SnapshotStateList<Gallery>,
) {
    DateHeader(date, images, selectedImages, SelectAllImages(selectedImages,images) )
}
