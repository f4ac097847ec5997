package screens.menu

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

/**
 * Animates one page forward from whatever page is current when invoked.
 */
class ScrollToNextPage(
    private val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // On page 2 this targets 3; the target is read at call time.
        pagerState.animateScrollToPage(page = pagerState.currentPage + 1)
    }
}
