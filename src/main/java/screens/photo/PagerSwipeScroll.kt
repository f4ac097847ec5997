/*
 * Turns one swipe into a single page jump: a positive drag moves back a page, and zero or negative
 * moves forward, kept between page 0 and the last bitmap.
 */
package screens.photo

import android.graphics.Bitmap
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

/**
 * スワイプでScrollするメソッド
 *
 * @param dragAmount Float
 * @param pagerState PagerState
 * @param bitmapList MutableState<List<Bitmap>>
 */
internal suspend fun pagerSwipeScroll(
    dragAmount: Float,
    pagerState: PagerState,
    bitmapList: MutableState<List<Bitmap>>,
) {
    // For example, at page 4 with 5 bitmaps, a forward swipe stays at page 4.
    if (dragAmount > 0) {
        // 前の画像プレビューを表示(最小0)
        pagerState.scrollToPage((pagerState.currentPage - 1).coerceAtLeast(0))
    } else {
        // 次の画像プレビューを表示(最大枚数)
        pagerState.scrollToPage(
            (pagerState.currentPage + 1).coerceAtMost(
                (bitmapList.value.size) - 1
            )
        )
    }
}
