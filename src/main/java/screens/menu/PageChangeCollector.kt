/*
 * Collects a flow of page changes and reports which way the pager moved from the last recorded
 * page. The emitted value is ignored: each emission compares pagerState.currentPage with the page
 * kept in previousPageIdDelegate. isSlideDelegate holds back reporting until one emission has been
 * seen. Both states come from the caller, so they are shared with it and outlive this collector.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.flow.FlowCollector

@Suppress("VariableNaming", "PropertyName", "ClassNaming", "FunctionNaming")
internal class PageChangeCollector(
    private val pagerState: PagerState,
    private val isSlideDelegate: MutableState<Boolean>,
    private val previousPageIdDelegate: MutableIntState,
) : FlowCollector<Int> {

    // Logs the swipe direction away from the previously shown page; the first emission only records state.
    override suspend fun emit(value: Int) {
        if (isSlideDelegate.value) {
            // Forward ids use the previous page plus one, so previous 2 and current 3 reports the
            // id numbered 3; previous pages beyond 5 report nothing.
            if (pagerState.currentPage > previousPageIdDelegate.intValue) {
                when (previousPageIdDelegate.intValue) {
                    0 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-1-003")
                    1 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-2-003")
                    2 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-3-003")
                    3 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-4-003")
                    4 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-5-003")
                    5 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-6-003")
                }
            } else if (pagerState.currentPage < previousPageIdDelegate.intValue) {
                // A backward move can never start from page 0, so the ids begin at previous page
                // 1; an unchanged page falls through both branches and reports nothing.
                when (previousPageIdDelegate.intValue) {
                    1 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-2-004")
                    2 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-3-004")
                    3 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-4-004")
                    4 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-5-004")
                    5 -> FFPostHogTool.notifyButton("menu-howToActivityRecord-6-004")
                }
            }
        }
        // Set after the check so that the first emission only arms the flag; currentPage then
        // becomes the baseline for the next comparison.
        isSlideDelegate.value = true
        previousPageIdDelegate.intValue = pagerState.currentPage
    }
}
