/*
 * Chooses which visible video plays next after the video in image finishes or is tapped. It reads
 * visibleVideos and visibleItems and writes currentlyPlaying or triggerReplay, which the screen
 * observes.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class PlayVideoAction(
    private val visibleVideos: MutableState<List<Gallery>>,
    private val image: Gallery,
    private val visibleItems: MutableState<List<LazyListItemInfo>>,
    private val currentlyPlaying: MutableIntState,
    private val triggerReplay: MutableState<Boolean>,
) : () -> Unit {
    // Moves playback to the next visible video, wrapping to the first; a single video is replayed.
    override fun invoke() {
        visibleVideos.value.let { videos ->
            if (videos.size > 1) {
                // An image not found here gives -1, so the else branch picks videos[0].
                val clickedIndex = videos.indexOfFirst { it.gallery_id == image.gallery_id }
                // For videos [A, B, C] with C clicked, this wraps to A's position in visibleItems.
                val nextVideoIndexInVisibleVideos = if (clickedIndex == videos.size - 1) {
                    visibleItems.value.indexOfFirst { it.key == videos.first().gallery_id }
                } else {
                    visibleItems.value.indexOfFirst { it.key == videos[clickedIndex + 1].gallery_id }
                }
                // This is an index into visibleItems, not into videos; a missing key stores -1.
                currentlyPlaying.intValue = nextVideoIndexInVisibleVideos
            } else if (videos.size == 1) {
                // Flipping the flag signals observers to replay the same video.
                triggerReplay.value = !triggerReplay.value
            }
        }
    }
}
