/*
 * Turns a pointer drag into a one-page pager step, launched in the given scope because the scroll
 * suspends but the drag callback does not.
 */
package screens.connection

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PagerDragHandler(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
): (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        coroutineScope.launch {
            scrollPagerForDrag(dragAmount, pagerState)
        }
    }
}
