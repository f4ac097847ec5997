package screens.photo

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerId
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

    private var scrolledPointerId: PointerId? = null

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
        // The drag callback cannot suspend, so a scroll coroutine is launched for the first drag
        // event of each pointer, and each swipe may move one page.
        if (change.id == scrolledPointerId) return
        scrolledPointerId = change.id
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
