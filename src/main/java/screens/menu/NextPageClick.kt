/*
 * Works as a click handler object: calling it reports an event id chosen by the pager's current
 * page, runs the caller's onBeforePage callback, then launches a coroutine in the given scope that
 * snaps the pager back to page 0.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("MatchingDeclarationName")
internal class NextPageClick(
    private val pagerState: PagerState,
    private val onBeforePage: () -> Unit,
    private val coroutineScope: CoroutineScope,
) : () -> Unit {

    override fun invoke() {
        // Only pages 0 to 5 have an id, with the id number equal to the page plus one; any other
        // page reports nothing.
        when (pagerState.currentPage) {
            0 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-1-001")
            1 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-2-001")
            2 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-3-001")
            3 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-4-001")
            4 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-5-001")
            5 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-6-001")
        }
        // Runs before the scroll coroutine is launched.
        onBeforePage.invoke()
        coroutineScope.launch {
            scrollToFirstPageAfterTap(pagerState)
        }
    }
}
