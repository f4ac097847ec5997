/*
 * Builds a no-argument callback that launches, in the given scope, an instant jump to the next
 * pager page.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class ScrollNextPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val allGalleries: List<Gallery>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The target is capped at the last gallery index: with 5 galleries on page 4, target 5
            // becomes 4.
            pagerState.scrollToPage(
                (pagerState.currentPage + 1).coerceAtMost(allGalleries.size - 1)
            )
        }
    }
}
