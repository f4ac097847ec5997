package screens.photo

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * One row of the roll album detail list: the picture or video of [gallery] with its selection box.
 * [currentlyPlaying] is the place among the visible items of the video that plays; when it ends,
 * the next visible video plays.
 */
@Composable
fun ItemRow(
    gallery: Gallery,
    selectedImagesIDList: SnapshotStateList<Gallery>,
    startSelect: MutableState<Boolean>,
    onItemClick: (Gallery) -> Unit,
    getThumbnail: (Int) -> ByteArray,
    currentIndexList: List<Int>,
    visibleItems: MutableState<List<LazyListItemInfo>>,
    allImages: List<Gallery>,
    currentlyPlaying: MutableIntState,
) {
    val visibleIndex = visibleItems.value.indexOfFirst { it.key == gallery.gallery_id }
    ImageItemOneGrid(
        image = gallery,
        getThumbnail = getThumbnail,
        onItemClick = onItemClick,
        index = currentIndexList.indexOf(gallery.gallery_id),
        startSelect = startSelect.value,
        isChecked = gallery in selectedImagesIDList,
        onCheckedChange = { checked ->
            if (checked) selectedImagesIDList.add(gallery) else selectedImagesIDList.remove(gallery)
        },
        onFinish = {
            // Any format other than "image/jpeg" is a video.
            val next = visibleItems.value.withIndex().firstOrNull { (index, item) ->
                index > visibleIndex && allImages.any { it.gallery_id == item.key && it.gallery_format != "image/jpeg" }
            }
            if (next != null) currentlyPlaying.intValue = next.index
        },
        playVideo = visibleIndex >= 0 && visibleIndex == currentlyPlaying.intValue,
    )
}
