/*
 * On each drag move, picks a scroll speed from how close the pointer is to the top or bottom edge
 * of the grid viewport, then hands range selection to selectDraggedItems. The speed is positive
 * near the bottom, negative near the top and zero in between. All selection state comes in as
 * shared MutableState, so this handler keeps nothing of its own between moves.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import ua.hospes.lazygrid.LazyGridState

/**
 * Обработчик перетаскивания: автопрокрутка у краёв сетки и выделение снимков.
 */
internal class DragAutoScrollHandler(
    private val gridState: LazyGridState,
    private val autoScrollThreshold: Float,
    private val autoScrollSpeed: MutableIntState,
    private val currentOffset: MutableState<Offset>,
    private val allBitmapInfo: List<BitmapInfo>,
    private val mToolList: List<BitmapInfoSet>,
    private val initialIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState,
    private val selectedImages: MutableState<Set<BitmapInfo>>,
    private val selectedGroups: MutableState<List<String>>
) : (PointerInputChange, Offset) -> Unit {

    override fun invoke(change: PointerInputChange, offset: Offset) {

        // Example with viewport height 1000 and threshold 100: at y = 950 the gap to the bottom is
        // 50, giving (100 - 50) / 5 = 10. The bottom edge is tested first, so in a viewport
        // shorter than twice the threshold the bottom rule wins. toInt truncates toward zero.
        autoScrollSpeed.intValue =
            when {
                (gridState.layoutInfo.viewportSize.height - change.position.y) < autoScrollThreshold ->
                    ((autoScrollThreshold - (gridState.layoutInfo.viewportSize.height - change.position.y)) / 5f).toInt()

                // Example with threshold 100: at y = 20 the speed is -(100 - 20) / 5 = -16. A
                // pointer dragged above the viewport has a negative y, which gives a larger
                // negative speed.
                change.position.y < autoScrollThreshold ->
                    ((-(autoScrollThreshold - change.position.y)) / 5f).toInt()

                else -> 0
            }

        // Written before the call because selectDraggedItems receives this same state object
        // rather than the raw position.
        currentOffset.value = change.position
        selectDraggedItems(
            gridState           = gridState,
            items               = allBitmapInfo,
            nested              = mToolList,
            currentOffsetDelegate = currentOffset,
            initialIndexDelegate  = initialIndex,
            minIndexDelegate     = minIndex,
            maxIndexDelegate     = maxIndex,
            lastIndexLocalDelegate = lastIndexLocal,
            selectedImagesDelegate = selectedImages,
            selectedGroupsDelegate = selectedGroups
        )
    }
}
