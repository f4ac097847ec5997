package screens.menu

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

/**
 * Jumps to page 0 with no animation; the scope argument is not used.
 */
class ScrollToFirstPage(
    private val pagerState: PagerState,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.scrollToPage(page = 0)
    }
}
