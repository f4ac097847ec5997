/*
 * Click handler that sends a page-specific analytics button event, runs the caller's callback,
 * then jumps the pager back to the first page. The event name is chosen from the pager's current
 * page before any scrolling, so it reflects the page the user was on. The scroll runs in a
 * coroutine launched on the supplied scope, so invoke returns before the pager has moved.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PageChangeAction(
    private val pagerState: PagerState,
    private val onBeforePage: () -> Unit,
    private val coroutineScope: CoroutineScope
) : Function0<Unit> {
    override operator fun invoke() {
        // Pages 0 to 11 map to event numbers 01 to 12, so page 4 sends the 05 name; any other page
        // sends no event, but the callback and scroll still run.
        when (pagerState.currentPage) {
            0 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-01-001")
            }

            1 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-02-001")
            }

            2 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-03-001")
            }

            3 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-04-001")
            }

            4 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-05-001")
            }

            5 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-06-001")
            }

            6 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-07-001")
            }

            7 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-08-001")
            }

            8 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-09-001")
            }

            9 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-10-001")
            }

            10 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-11-001")
            }

            11 -> {
                FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-12-001")
            }
        }
        onBeforePage.invoke()
        this.coroutineScope.launch {
            pagerState.scrollToPage(page = 0)
        }
    }
}
