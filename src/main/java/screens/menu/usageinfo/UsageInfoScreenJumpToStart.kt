package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

// Jump to start for usage info screen
internal class UsageInfoScreenJumpToStart(private val pagerState: PagerState) {
    /**
     * Returns to page 0 with no animation.
     */
    suspend operator fun invoke() {
        pagerState.scrollToPage(0)
    }
}
