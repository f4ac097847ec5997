/*
 * Snaps the pager straight to page 0 without animation, suspending until the scroll is done.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

@Suppress("NonBooleanPropertyPrefixedWithIs", "FunctionNaming", "MatchingDeclarationName")
internal suspend fun scrollToFirstPage(pagerState: PagerState) {
    pagerState.scrollToPage(0)
}
