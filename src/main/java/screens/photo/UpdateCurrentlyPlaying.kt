/*
 * Points currentlyPlaying at the first visible video.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal fun updateCurrentlyPlaying(
    visibleItems: MutableState<List<LazyListItemInfo>>,
    allImages: List<Gallery>,
    currentlyPlaying: MutableIntState,
) {
    val currentIndex = visibleItems.value.indexOfFirst { item ->
        val id = item.key as? Int ?: return@indexOfFirst false
        val media = allImages.firstOrNull { it.gallery_id == id }

        (media != null && media.isVideo)
    }

    // Finding no video leaves the index as it was, and an equal index is not written again. For
    // visible keys [a String, 7 image, 9 video], the index becomes 2.
    if (currentIndex != -1 && currentlyPlaying.intValue != currentIndex) {
        currentlyPlaying.intValue = currentIndex
    }
}
