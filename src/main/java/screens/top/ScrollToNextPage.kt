/*
 * Jumps the pager one page forward, capped at the last index of images.
 */
package screens.top

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState, images: List<*>) {
    pagerState.scrollToPage((pagerState.currentPage + 1).coerceAtMost(images.size - 1))
}
