package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

// Scroll to next page for usage info screen
internal class UsageInfoScreenScrollToNextPage(private val pagerState: PagerState) {
    /**
     * Animates one page forward from the current page; no upper bound is checked here.
     */
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
