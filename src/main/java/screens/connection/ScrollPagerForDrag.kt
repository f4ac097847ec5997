/*
 * Steps the pager one page per drag event, keeping the target between pages 0 and 9.
 */
package screens.connection

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerForDrag(
    dragAmount: Float,
    pagerState: PagerState,
) {
    if (dragAmount > 0) {
        // 右方向へのドラッグ。pagerなので、左にスクロールする
        pagerState.scrollToPage((pagerState.currentPage - 1).coerceAtLeast(0))
    } else {
        // A zero drag also lands here; from page 9 the target stays 9.
        pagerState.scrollToPage((pagerState.currentPage + 1).coerceAtMost(9))
    }

}
