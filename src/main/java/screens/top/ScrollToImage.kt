package screens.top

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Restarts playback at the clicked image's position among visible items.
 */
private suspend fun CoroutineScope.scrollToImage(
    currentlyPlaying: MutableIntState,
    visibleItems: MutableState<List<LazyListItemInfo>>,
    image: Gallery
) {
    // stop current playback
    setCurrentlyPlaying(currentlyPlaying, -1)
    // wait until completion
    delay(200)
    // update the index list
    val listOfVIsibleIndexes = getVisibleItems(visibleItems)
    // find item in list (by key) by clicked item id and grab its index
    val index = listOfVIsibleIndexes.indexOfFirst { visibleItem ->
        visibleItem.key == image.gallery_id
    }
    // Becomes -1 when the image is not visible, leaving playback stopped.
    setCurrentlyPlaying(currentlyPlaying, index)
}
