/*
 * Reports a fixed event id, then snaps the pager to page 0 without animation; needs a coroutine to
 * call it.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState
import com.elsadex.x_half.shared.utils.FFPostHogTool

@Suppress("MatchingDeclarationName", "FunctionNaming")
internal suspend fun notifyAndResetToFirstPage(pagerState: PagerState) {
    FFPostHogTool.notifyButton("menu-howToActivityRecord-6-002")
    pagerState.scrollToPage(0)
}
