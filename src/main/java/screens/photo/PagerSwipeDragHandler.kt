package screens.photo

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * スワイプでScrollするメソッドのラッパークラス
 *
 * @property pagerCoroutineScope CoroutineScope
 * @property pagerState PagerState
 * @property bitmapList MutableState<List<Bitmap>>
 * @constructor
 */
internal class PagerSwipeDragHandler(
    private val pagerCoroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val bitmapList: MutableState<List<Bitmap>>,
) : (PointerInputChange, Float) -> Unit {

    /**
     * スワイプのドラッグの処理
     *
     * @param change PointerInputChange
     * @param dragAmount Float
     */
    override fun invoke(
        change: PointerInputChange,
        dragAmount: Float,
    ) {
        // The drag callback cannot suspend, so each drag event launches its own scroll coroutine,
        // and each event may move one page.
        pagerCoroutineScope.launch {
            // The last index is read from bitmapList when the coroutine runs, not when the drag
            // happened.
            pagerSwipeScroll(
                dragAmount = dragAmount,
                pagerState = pagerState,
                bitmapList = bitmapList,
            )
        }
    }
}
