/*
 * Rebuilds the list of visible videos from the visible lazy-list items.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal fun updateVisibleVideos(
    visibleItems: MutableState<List<LazyListItemInfo>>,
    allImages: List<Gallery>,
    visibleVideos: MutableState<List<Gallery>>,
) {
    // Order follows visibleItems; non-Int keys and non-video media are dropped.
    val videos = visibleItems.value.mapNotNull { item ->
        val id = item.key as? Int ?: return@mapNotNull null
        allImages.firstOrNull { it.gallery_id == id && it.isVideo }

    }

    // The list is assigned on every call, even when unchanged.
    visibleVideos.value = videos
}
