/*
 * Snaps the pager to page 0 without animation; same body as scrollToFirstPage.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

@Suppress("MatchingDeclarationName", "FunctionNaming")
internal suspend fun scrollToFirstPageAfterTap(pagerState: PagerState) {
    pagerState.scrollToPage(0)
}
