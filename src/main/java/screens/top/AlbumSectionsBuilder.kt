/*
 * Turns album sections into lazy-column content: each label-and-galleries pair yields a sticky
 * header followed by one row per gallery keyed by its id, and a fixed-height spacer always closes
 * the list, after an empty-result item when there are no sections. The class is itself a function
 * of LazyListScope, so an instance can be passed wherever list content is expected. Rows share the
 * caller's delegates for visible items, the playing index and the page-loaded flag, and each row
 * reruns its two effects whenever the visible-item list changes. The play button moves the playing
 * index to the next of the row's visible videos, wrapping to the first.
 */
package screens.top

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import screens.common.ImageInFrame

import util.GalleryType

class AlbumSectionsBuilder(
    private val formatAlbumListItems: List<Pair<String, List<Gallery>>>,
    private val visibleItemsDelegate: MutableState<List<LazyListItemInfo>>,
    private val currentlyPlayingDelegate: MutableIntState,
    private val isPageLoadedDelegate: MutableState<Boolean>,
    private val getThumbnail: (Int) -> ByteArray,
    private val frameDisplayCode : Int,
    private val state: LazyListState,
    private val mGalleryState: GalleryTopListState,
    private val onListItemClick: (Gallery) -> Unit
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        // Flattened in section order, so both effects see the galleries of every section rather
        // than only those of the row's own section.
        val videos = mutableListOf<Gallery>()
        formatAlbumListItems.forEach { it.second.forEach { gallery -> videos.add(gallery) } }
        // A header is emitted even for a section whose list is empty.
        formatAlbumListItems.forEach { (formatType, sectionVideos) ->
            lazyColumn.stickyHeader { AlbumHeader(formatType) }
            // Gallery ids must be unique across all sections, since a lazy list rejects duplicate
            // keys.
            lazyColumn.items(
                sectionVideos,
                key = { it.gallery_id }
            ) { video ->
                val visibleVideosDelegate = remember { mutableStateOf<List<Gallery>>(emptyList()) }
                val visibleVideos by visibleVideosDelegate
                // This row's position among the visible items, or -1 when it is not visible; with
                // visible keys [12, 7, 30], gallery 7 gets 1.
                val index = visibleItemsOf(visibleItemsDelegate).indexOfFirst {
                    it.key == video.gallery_id
                }
                // Both effects share one key, so a new visible-item list cancels and restarts them
                // together.
                LaunchedEffect(visibleItemsOf(visibleItemsDelegate)) {
                    loadAlbumThumbnails(visibleItemsDelegate, videos, visibleVideosDelegate)
                }
                LaunchedEffect(visibleItemsOf(visibleItemsDelegate)) {
                    updateCurrentlyPlaying(
                        visibleItemsDelegate,
                        videos,
                        currentlyPlayingDelegate
                    )
                }

                // Runs on every composition of every row, not just the first.
                setPageLoaded(isPageLoadedDelegate, true)

                Box(contentAlignment = Alignment.TopStart) {
                    ImageInFrame(
                        byteArrayPhoto = getThumbnail(video.gallery_id),
                        galleryType = GalleryType.valueOf(video.gallery_type),
                        frameDisplayCode = frameDisplayCode,
                        onClick = { onListItemClick(video) },
                        imagePath = video.gallery_path,
                        isPlaying = video.isVideo() && currentlyPlayingOf(currentlyPlayingDelegate) == index && !state.isScrollInProgress,
                            onPlayButtonClick = {
                                when {
                                // With visible video ids [7, 30, 12], pressing on 30 gives
                                // videoIndex 1 and selects 12, while pressing on 12 wraps to 7; a
                                // gallery absent from the list gives -1, so it selects index 0,
                                // the first one.
                                visibleVideos.size > 1 -> {
                                    val videoIndex = visibleVideos.indexOfFirst { it.gallery_id == video.gallery_id }
                                    val newIndex: Int
                                    if (videoIndex == visibleVideos.size-1)
                                        newIndex = visibleItemsOf(visibleItemsDelegate).indexOfFirst {
                                            it.key == visibleVideos.first().gallery_id // wrap around to the first visible video
                                        }
                                    else
                                        newIndex = visibleItemsOf(visibleItemsDelegate).indexOfFirst {
                                            it.key == visibleVideos[videoIndex+1].gallery_id // next visible video
                                        }
                                    // The new value is a position in the visible items, the same
                                    // scale as index above, so the isPlaying comparison matches
                                    // it.
                                    setCurrentlyPlaying(currentlyPlayingDelegate, newIndex)
                                }
                                // Launched in a new main-thread scope because the click handler is
                                // not a suspending context; with no visible videos a press does
                                // nothing.
                                visibleVideos.size == 1 -> CoroutineScope(Dispatchers.Main).launch {
                                    playVideo(
                                        currentlyPlayingDelegate,
                                        visibleItemsDelegate,
                                        video
                                    )
                                }
                            }
                        },
                        isAnimationCompleted = mGalleryState.isAnimationCompleted,
                        onAnimationComplete = { mGalleryState.isAnimationCompleted = true },
                        isLoading = mGalleryState.isLoading
                    )
                }
            }
        }

        if (formatAlbumListItems.isEmpty()) {
            lazyColumn.item { NoResult() }
        }

        // Added in every case, including after the empty-result item.
        lazyColumn.item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(AppSpacing.Large)
            )
        }
    }
}
