/*
 * Advances the pager by one page inside a launched coroutine, because scrollToPage suspends.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToNextPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val allGalleries: List<Gallery>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The page is capped at the last gallery index. With 5 galleries, a pager on page 4
            // stays on 4.
            val newPage =
                (pagerState.currentPage + 1).coerceAtMost(allGalleries.size - 1)
            pagerState.scrollToPage(newPage)
        }
    }
}
