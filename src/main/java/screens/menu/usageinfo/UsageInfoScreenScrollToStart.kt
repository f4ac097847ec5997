package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

// Scroll to start for usage info screen
internal class UsageInfoScreenScrollToStart(private val pagerState: PagerState) {
    /**
     * Jumps without animation, so no intermediate pages are shown.
     */
    suspend operator fun invoke() {
        pagerState.scrollToPage(0)
    }
}
