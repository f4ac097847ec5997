/*
 * Animates the pager to the given page index, suspending until the animation finishes; a thin
 * wrapper over animateScrollToPage.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

@Suppress("NonBooleanPropertyPrefixedWithIs", "FunctionNaming", "MatchingDeclarationName")
internal suspend fun scrollToPage(pagerState: PagerState, page: Int) {
    pagerState.animateScrollToPage(page)
}
