/*
 * Rebuilds the visible video list by looking up each visible item's key in allImages and keeping
 * the gallery only if it is a video, in visible order.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.visibleVideosUpdate(
    visibleItems: MutableState<List<LazyListItemInfo>>,
    allImages: List<Gallery>,
    visibleVideos: MutableState<List<Gallery>>,
) {
    setVisibleVideos(
        visibleVideos,
        getVisibleItems(visibleItems).mapNotNull { itemInfo ->
            allImages.firstOrNull { image -> image.gallery_id == itemInfo.key && image.isVideo }
        }
    )
}
