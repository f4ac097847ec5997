/*
 * Renders one gallery cell of a lazy list and passes it selection, index and video-playback state
 * through ImageItemOneGrid. The list, selection, visible-item, playing and select-mode state all
 * belong to the caller and are shared by every cell. Effects keyed on the visible items refresh
 * the visible-video list and the playing position while scrolling. A cell plays only when the
 * shared playing value equals its position among visible items.
 */
package screens.photo

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

class ItemContent(
    private val items: List<Gallery>,
    private val selectedImages: SnapshotStateList<Gallery>,
    private val currentIndexList: List<Int>,
    private val getThumbnail: (Int) -> ByteArray,
    private val onItemClick: (Gallery) -> Unit,
    private val visibleItems: MutableState<List<LazyListItemInfo>>,
    private val allImages: List<Gallery>,
    private val currentlyPlaying: MutableIntState,
    private val startSelect: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val image = items[index]
        val obs = remember { mutableStateOf(listOf<Gallery>()) }
        // 보이는 아이템 중 이 이미지의 위치 (key == gallery_id, 없으면 -1)
        val myKey = run {
            val pos = readVisibleItems(visibleItems).indexOfFirst { it.key == image.gallery_id }
            if (pos >= 0) pos else -1
        }

        // Restarts whenever the visible item list changes, so obs follows scrolling.
        LaunchedEffect(readVisibleItems(visibleItems)) {
            updateVisibleVideos(visibleItems, allImages, obs)
        }

        // Per-cell flag that PlayVideoAction can change; each change restarts the effect at the
        // end.
        val pausedPreview = remember { mutableStateOf(false) }

        LaunchedEffect(readVisibleItems(visibleItems)) { updateCurrentlyPlaying(visibleItems, allImages, currentlyPlaying) }

        // Reading the snapshot list during composition makes the cell recompose when the selection
        // changes.
        val isSelected = selectedImages.contains(image)
        val isGlobalSelecting = readStartSelect(startSelect)

        // indexOf gives -1 when this gallery_id is not in currentIndexList.
        val currentIndex = currentIndexList.indexOf(image.gallery_id)
        // For example, the third visible cell has myKey 2, so it plays only while currentlyPlaying
        // is 2 and its image is a video.
        val isPlaying = image.isVideo && readCurrentlyPlaying(currentlyPlaying) == myKey
        ImageItemOneGrid(
            image,
            getThumbnail,
            onItemClick,
            currentIndex,
            startSelect = isGlobalSelecting,
            isChecked = isSelected,
            onCheckedChange = ToggleImageSelection(selectedImages, image),
            onFinish = PlayVideoAction(obs, image, visibleItems, currentlyPlaying, pausedPreview),
            playVideo = isPlaying
        )

        // Runs on first composition and again each time pausedPreview flips.
        LaunchedEffect(readFlag(pausedPreview)) { resetCurrentlyPlaying(obs, visibleItems, currentlyPlaying, image) }
    }

}

/**
 * These helpers read state values inside composition, so the caller recomposes when the values
 * change.
 */
private fun readVisibleItems(state: MutableState<List<LazyListItemInfo>>): List<LazyListItemInfo> = state.value

private fun readStartSelect(state: MutableState<Boolean>): Boolean = state.value

private fun readCurrentlyPlaying(state: MutableIntState): Int = state.intValue

private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
