package screens.menu

import androidx.compose.foundation.pager.PagerState

/**
 * Reads the pager's current page each call, so the value is never cached.
 */
class CurrentPageProvider(
    private val pagerState: PagerState
) : Function0<Int> {
    override operator fun invoke(): Int {
        return pagerState.currentPage
    }
}
