package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

// Current page for usage info screen
private class UsageInfoScreenCurrentPage(private val pagerState: PagerState) : () -> Int {
    /**
     * Reads the pager's live page on each call rather than capturing a value once.
     */
    override fun invoke(): Int = pagerState.currentPage
}
