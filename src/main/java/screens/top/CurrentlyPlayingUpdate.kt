/*
 * Finds the first visible list item whose gallery entry (matched by key against gallery_id) is a
 * video, and stores its position among the visible items as the one currently playing.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.currentlyPlayingUpdate(
    visibleItems: MutableState<List<LazyListItemInfo>>,
    allImages: List<Gallery>,
    currentlyPlaying: MutableIntState
) {
    val visibleItemsInfo = getVisibleItems(visibleItems)
    // Play the first visible item that is a video
    val index = visibleItemsInfo.indexOfFirst { itemInfo ->
        val gallery = allImages.firstOrNull { image ->
            image.gallery_id == itemInfo.key
        }
        gallery?.isVideo == true
    }
    // The index counts within the visible items, not within allImages: visible keys a, b, c with
    // only b a video gives 1. With no visible video, the value is left unchanged.
    if (index != -1 && (getCurrentlyPlaying(currentlyPlaying) != index)) {
        setCurrentlyPlaying(currentlyPlaying, index)
    }
}
