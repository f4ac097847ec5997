/*
 * Animates the pager one page forward from its current page, suspending until the animation ends.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

@Suppress("NonBooleanPropertyPrefixedWithIs", "FunctionNaming", "MatchingDeclarationName")
internal suspend fun scrollToNextPage(pagerState: PagerState) {
    val currentPage = pagerState.currentPage
    // For example, currentPage 2 gives a target of 3.
    val nextPage = currentPage + 1
    pagerState.animateScrollToPage(nextPage)
}
