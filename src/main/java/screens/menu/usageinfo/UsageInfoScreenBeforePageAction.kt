/*
 * Builds a callable that, when opened from the menu, first records an analytics event for the
 * current pager page. It then runs onBeforePage and resets the pager to its first page in a
 * separate coroutine.
 */
package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Before page action for usage info screen
internal class UsageInfoScreenBeforePageAction(
    private val launchFromMenu: Boolean,
    private val pagerState: PagerState,
    private val onBeforePage: () -> Unit,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        if (launchFromMenu) {
            // Each page from 0 to 7 has its own event name; any other page sends no event.
            when (pagerState.currentPage) {
                0 -> FFPostHogTool.notifyButton("menu_howToUseApp-01-001")
                1 -> FFPostHogTool.notifyButton("menu_howToUseApp-02-001")
                2 -> FFPostHogTool.notifyButton("menu_howToUseApp-03-001")
                3 -> FFPostHogTool.notifyButton("menu_howToUseApp-04-001")
                4 -> FFPostHogTool.notifyButton("menu_howToUseApp-05-001")
                5 -> FFPostHogTool.notifyButton("menu_howToUseApp-06-001")
                6 -> FFPostHogTool.notifyButton("menu_howToUseApp-07-001")
                7 -> FFPostHogTool.notifyButton("menu_howToUseApp-08-001")
            }
        }
        onBeforePage()
        // The reset is launched and not awaited, so onBeforePage has already run before the pager
        // reaches page 0.
        coroutineScope.launch { pagerState.scrollToPage(0) }
    }
}
