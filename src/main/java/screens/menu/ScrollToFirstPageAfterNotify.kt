/*
 * Suspend callback that sends a fixed analytics button event, then jumps the pager to the first
 * page without animation; the scope argument is unused.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope

class ScrollToFirstPageAfterNotify(
    private val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-12-002")
        pagerState.scrollToPage(page = 0)
    }
}
