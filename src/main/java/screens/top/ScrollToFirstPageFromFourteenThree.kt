/*
 * Suspends while the pager jumps straight to page 0, without animating.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPageFromFourteenThree(pagerState: PagerState) {
    pagerState.scrollToPage(0)
}
