/*
 * Suspend callback that animates the given pager to a fixed page when run, ignoring the scope it
 * receives.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope

class AnimateToPage(
    private val pagerState: PagerState,
    private val page: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(page = this.page)
    }
}
