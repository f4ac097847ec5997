/*
 * Moves the pager back one page inside a launched coroutine, because scrollToPage suspends.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToPreviousPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The page never goes below 0, so the first page stays put.
            val newPage = (pagerState.currentPage - 1).coerceAtLeast(0)
            pagerState.scrollToPage(newPage)
        }
    }
}
