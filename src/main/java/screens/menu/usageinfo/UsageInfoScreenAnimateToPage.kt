package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

// Animate to page for usage info screen
internal class UsageInfoScreenAnimateToPage(private val pagerState: PagerState, private val page: Int) {
    /**
     * Animates, so the pager passes through the pages in between; the target page is fixed at
     * construction.
     */
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(page)
    }
}
