package screens.photo

import androidx.compose.foundation.pager.PagerState

/**
 * 最初のフィルムまで戻るメソッド
 *
 * @param pagerState PagerState
 */
internal suspend fun scrollToFirstPage(
    pagerState: PagerState,
) {
    // 最初のフィルムまで戻る
    pagerState.scrollToPage(0)
}
