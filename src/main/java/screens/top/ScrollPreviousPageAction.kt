/*
 * Builds a no-argument callback that launches, in the given scope, an instant jump to the previous
 * pager page; on page 0 the target stays 0.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollPreviousPageAction(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            pagerState.scrollToPage(
                (pagerState.currentPage - 1).coerceAtLeast(0)
            )
        }
    }
}
