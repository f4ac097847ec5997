/*
 * Scrolls the grid to the image held in currentImageOut, then clears that value so the same image
 * is not scrolled to again. In the grid, each group of images is preceded by its own header item,
 * so the target index is the image's flat index plus the number of headers up to and including its
 * group.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import kotlin.math.roundToInt
import ua.hospes.lazygrid.LazyGridState

/**
 * Прокручивает сетку к текущему снимку и сбрасывает его.
 */
internal suspend fun scrollToCurrentImage(
    currentImageOut: MutableState<BitmapInfo?>,
    allBitmapInfo: List<BitmapInfo>,
    allBitmapInfoNested: List<BitmapInfoSet>,
    gridState: LazyGridState,
    headHeight: Float,
) {
    // Nothing to do when no image is pending; the value is only cleared after a lookup has run.
    val currentBitmap: BitmapInfo =
        currentImageOut.value ?: return

    // индекс в плоском списке
    val flatIdx: Int =
        allBitmapInfo.indexOf(currentBitmap)

    // группа, где лежит картинка
    var groupIdx =
        -1

    // groupIdx stays -1 if no group contains the image, and then the grid index is just flatIdx.
    for (i in allBitmapInfoNested.indices) {
        if (allBitmapInfoNested[i].bitmaps.contains(currentBitmap)) {
            groupIdx = i; break
        }
    }

    // Example with groups of 2 and 3 images: the second image of group 1 has flat index 3 and
    // group index 1, giving 3 + 1 + 1 = 5. That is the sixth slot in header, a, b, header, c, d.
    // The negative offset of headHeight shifts the scroll so the image sits below a header's
    // height rather than at the top edge.
    if (flatIdx != -1) {
        // "| заголовок | img1 | img2 | ..."
        gridState.scrollToItem(
            (flatIdx + groupIdx + 1),
            -headHeight.roundToInt()
        )
    }

    // Cleared even when the image was not in the flat list and no scroll happened.
    currentImageOut.value = null
}
