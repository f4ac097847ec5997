/*
 * Drives auto-scroll during drag selection. If the shared speed is zero at the start, nothing
 * happens. Otherwise the grid scrolls by the speed every 100 ms, and during an active drag
 * selectDraggedItems extends the selection using the shared offset, index and selection states.
 * The speed is read again on each tick, so the caller can change the step or stop the loop by
 * setting it to zero.
 */
package screens.connection

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import kotlinx.coroutines.delay
import ua.hospes.lazygrid.LazyGridState

class AutoScrollLoop(
    private val gridState: LazyGridState,
    private val autoScrollSpeed: MutableIntState,
    private val initialIndex: MutableIntState,
    private val maxIndex: MutableIntState,
    private val allBitmapInfo: List<BitmapInfo>,
    private val mToolList: List<BitmapInfoSet>,
    private val currentOffset: MutableState<Offset>,
    private val lastIndexLocal: MutableIntState,
    private val minIndex: MutableIntState,
    private val selectedImages: MutableState<Set<BitmapInfo>>,
    private val selectedGroups: MutableState<List<String>>
) {
    suspend operator fun invoke() {
        // オートスクロール処理
        if (autoScrollSpeed.intValue != 0) {
            // The loop exits only through the speed check at the end of a tick, or when the
            // coroutine is cancelled while suspended.
            while (true) {
                delay(100)
                // スクロール量
                gridState.scrollBy(autoScrollSpeed.intValue.toFloat())
                // A value of -1 in either index means no drag is in progress, so the tick only
                // scrolls.
                if (initialIndex.intValue != -1 && maxIndex.intValue != -1) {
                    selectDraggedItems(
                        gridState = gridState,
                        items = allBitmapInfo,
                        nested = mToolList,
                        currentOffsetDelegate = currentOffset,
                        initialIndexDelegate = initialIndex,
                        lastIndexLocalDelegate = lastIndexLocal,
                        minIndexDelegate = minIndex,
                        maxIndexDelegate = maxIndex,
                        selectedImagesDelegate = selectedImages,
                        selectedGroupsDelegate = selectedGroups
                    )
                }
                if (autoScrollSpeed.intValue == 0) break
            }
        }
    }
}
