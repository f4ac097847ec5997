/*
 * Restarts playback when only one video is visible.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.delay

// Restarts a lone visible video by clearing the playing index briefly before setting it again.
internal suspend fun resetCurrentlyPlaying(
    visibleVideos: MutableState<List<Gallery>>,
    visibleItems: MutableState<List<LazyListItemInfo>>,
    currentlyPlaying: MutableIntState,
    image: Gallery,
) {
    visibleVideos.value.let { videos ->
        if (videos.size == 1) {
            // With an unchanged index, observers would see no change, so -1 is written first.
            currentlyPlaying.intValue = -1
            delay(100)
            // visibleItems is read again after the pause; if image's key is absent, -1 is stored.
            val currentIndex = visibleItems.value.indexOfFirst { item ->
                item.key == image.gallery_id
            }
            currentlyPlaying.intValue = currentIndex
        }
    }
}
