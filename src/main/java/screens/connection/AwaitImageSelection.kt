package screens.connection

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Call [select] or [noSelect] on a image selection pointer release, depending on whether [contains] is true for the image at [index] in [indexList].
 *
 */
@OptIn(ExperimentalComposeUiApi::class)
internal suspend fun AwaitPointerEventScope.awaitImageSelection(
    images: List<Gallery>,
    indexList: List<Int>,
    index: Int,
    contains: (Gallery) -> Boolean,
    select: (Gallery) -> Unit,
    noSelect: (Gallery) -> Unit,
) {
    while (true) {
        val event = awaitPointerEvent()
        if (
            (event.type == PointerEventType.Release) &&
            !isScrolling &&
            imageEnabled
        ) {
            // The position of index in indexList picks the image; indexOf returns -1 when index is
            // absent, which makes this lookup throw.
            if (!contains(images[indexList.indexOf(index)])) {
                select(images[indexList.indexOf(index)])
            } else {
                noSelect(images[indexList.indexOf(index)])
            }
        }
        // A release that was ignored because images were disabled still re-enables them here, so
        // the next release can select.
        if (canEnableImage) {
            imageEnabled = true
            canEnableImage = false
        }
    }
}
