/*
 * Collects page numbers from a flow and passes each one to updateStartPageIndex. When the screen
 * was opened from the menu, it also sends an analytics event for the page being left, depending on
 * swipe direction. Two shared state holders link one emission to the next: previousPageId
 * remembers the page seen last time, and isSlide decides whether tracking applies yet.
 */
package screens.menu.usageinfo

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.flow.FlowCollector

// Page flow collector for usage info screen
private class UsageInfoScreenPageFlowCollector(
    private val updateStartPageIndex: (Int) -> Unit,
    private val launchFromMenu: Boolean,
    private val pagerState: PagerState,
    private val isSlide: MutableState<Boolean>,
    private val previousPageId: MutableIntState
) : FlowCollector<Int> {
    override suspend fun emit(page: Int) {
        updateStartPageIndex(page)
        
        if (launchFromMenu) {
            // Track page swipe analytics
            if (isSlide.value) {
                // Direction compares pagerState.currentPage, not the emitted value, with the
                // recorded page; for example, previous 2 and current 3 sends the 03-003 event.
                if (pagerState.currentPage > previousPageId.value) {
                    when (previousPageId.value) {
                        0 -> FFPostHogTool.notifyButton("menu_howToUseApp-01-003")
                        1 -> FFPostHogTool.notifyButton("menu_howToUseApp-02-003")
                        2 -> FFPostHogTool.notifyButton("menu_howToUseApp-03-003")
                        3 -> FFPostHogTool.notifyButton("menu_howToUseApp-04-003")
                        4 -> FFPostHogTool.notifyButton("menu_howToUseApp-05-003")
                        5 -> FFPostHogTool.notifyButton("menu_howToUseApp-06-003")
                        6 -> FFPostHogTool.notifyButton("menu_howToUseApp-07-003")
                        7 -> FFPostHogTool.notifyButton("menu_howToUseApp-08-003")
                    }
                } else if (pagerState.currentPage < previousPageId.value) {
                    when (previousPageId.value) {
                        1 -> FFPostHogTool.notifyButton("menu_howToUseApp-02-004")
                        2 -> FFPostHogTool.notifyButton("menu_howToUseApp-03-004")
                        3 -> FFPostHogTool.notifyButton("menu_howToUseApp-04-004")
                        4 -> FFPostHogTool.notifyButton("menu_howToUseApp-05-004")
                        5 -> FFPostHogTool.notifyButton("menu_howToUseApp-06-004")
                        6 -> FFPostHogTool.notifyButton("menu_howToUseApp-07-004")
                        7 -> FFPostHogTool.notifyButton("menu_howToUseApp-08-004")
                    }
                }
            }
            // Set after the check, so if isSlide starts false, the first emission only primes
            // tracking and sends no event.
            isSlide.value = true
        }
        // Updated on every emission, even outside the menu case, so the next comparison has a
        // current baseline.
        previousPageId.value = pagerState.currentPage
    }
}
