/*
 * Draws one timeline row: the gallery's thumbnail bytes in the frame chosen by frameDisplay. An
 * empty box laid over it carries the caller's modifier. imageBitmapState holds the visible row
 * keys, and a row counts as visible when its gallery_id is among them. Loading and animation flags
 * are read from the list state, and finishing the animation sets its flag there.
 */
package screens.top

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import screens.common.ImageInFrame

import util.GalleryType

/**
 * One timeline row: the gallery's thumbnail bytes in the frame chosen under frameDisplay. A video
 * ("1") plays while its row is among the visible keys and the list is at rest.
 */
@Composable
fun GalleryImageItem(
    gallery: Gallery,
    thumbnail: Any,
    frameDisplay: Int,
    getVisible: LazyListState,
    isGrid: GalleryTopListState,
    type: String,
    imageBitmapState: MutableState<List<Any>>,
    modifier: Modifier = Modifier,
) {
    // The row keys are gallery_id, as TopShowScreen keys its items.
    val isVisible = imageBitmapState.value.contains(gallery.gallery_id)
    // A Box is used so the overlay can match the framed image's size exactly.
    Box {
        // thumbnail is cast to ByteArray, which throws for any other type. GalleryType.valueOf
        // throws when gallery_type names no entry.
        ImageInFrame(
            imageBytes = thumbnail as ByteArray,
            type = GalleryType.valueOf(gallery.gallery_type),
            isFrameDisplayCode = frameDisplay,
            imagePath = gallery.gallery_path,
            playVideo = type == "1" && isVisible && !getVisible.isScrollInProgress,
            onEnd = {},
            isAnimationCompleted = isGrid.isAnimationCompleted,
            onAnimationCompleted = { isGrid.isAnimationCompleted = true },
            isLoading = isGrid.isLoading
        )
        // The caller's modifier lies over the framed image, so a tap on the row reaches it rather
        // than the image's own click.
        Box(modifier = modifier.matchParentSize())
    }
}
