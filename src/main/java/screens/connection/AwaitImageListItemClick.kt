package screens.connection

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Call [onListItemClick] on a pointer release with the image in the [images] at the position of [index] in the [indexList].
 *
 */
@OptIn(ExperimentalComposeUiApi::class)
internal suspend fun AwaitPointerEventScope.awaitImageListItemClick(
    images: List<Gallery>,
    indexList: List<Int>,
    index: Int,
    onListItemClick: (Gallery) -> Unit,
) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.type == PointerEventType.Release) {
            if (!isScrolling && imageEnabled) {
                // The image is taken at the position of index in indexList, not at index itself.
                onListItemClick(images[indexList.indexOf(index)])
            }
            // Runs only on a release, so image clicks are re-enabled once the current gesture
            // ends.
            if (canEnableImage) {
                imageEnabled = true
                canEnableImage = false
            }
        }
    }
}
