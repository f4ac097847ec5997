/*
 * Turns a drag callback into pager navigation by routing each drag amount to ScrollPagerOnDrag.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.input.pointer.PointerInputChange
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragPager(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val allGalleries: List<Gallery>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // ScrollPagerOnDrag suspends, so each drag event starts its own coroutine in the scope
        // given at construction.
        coroutineScope.launch {
            ScrollPagerOnDrag(dragAmount, pagerState, allGalleries)
        }
    }
}
