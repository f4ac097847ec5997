/*
 * Flow collector that turns pager page changes into analytics events for forward and backward
 * swipes. On each emission it compares the pager's current page with the page remembered from the
 * previous emission. That page is kept in a shared MutableIntState, alongside a shared Boolean
 * flag. The flag gates reporting and every emission sets it to true, so an emission arriving while
 * the flag is false only updates the stored page.
 */
package screens.menu

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.flow.FlowCollector

/**
 * Both state holders belong to the caller and are mutated here, so the caller sees the updated
 * page and flag.
 */
class PageSlideCollector(
    private val pagerState: PagerState,
    private val isSlide: MutableState<Boolean>,
    private val previousPageId: MutableIntState
) : FlowCollector<Int> {

    /**
     * The value parameter is ignored; the decision uses pagerState.currentPage as read when emit
     * runs.
     */
    override suspend fun emit(value: Int) {
        // When the flag is false no event is sent, but the stored page and the flag are still
        // updated below.
        if (isSlide.value) {
            // Equal pages, such as a repeated emission for the same page, send nothing, and a
            // stored page above 11 matches no branch.
            when {
                // Forward move: the event is keyed by the page being left, so going from page 2 to
                // 3, or jumping from 2 to 5, sends the 03-003 name.
                pagerState.currentPage > previousPageId.intValue -> {
                    when {
                        previousPageId.intValue == 0 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-01-003")
                        }
                        previousPageId.intValue == 1 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-02-003")
                        }
                        previousPageId.intValue == 2 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-03-003")
                        }
                        previousPageId.intValue == 3 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-04-003")
                        }
                        previousPageId.intValue == 4 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-05-003")
                        }
                        previousPageId.intValue == 5 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-06-003")
                        }
                        previousPageId.intValue == 6 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-07-003")
                        }
                        previousPageId.intValue == 7 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-08-003")
                        }
                        previousPageId.intValue == 8 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-09-003")
                        }
                        previousPageId.intValue == 9 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-10-003")
                        }
                        previousPageId.intValue == 10 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-11-003")
                        }
                        previousPageId.intValue == 11 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-12-003")
                        }
                    }
                }

                // Backward move: there is no case for leaving page 0, because no page index is
                // below it; going from page 4 to 3 sends the 05-004 name.
                pagerState.currentPage < previousPageId.intValue -> {
                    when {
                        previousPageId.intValue == 1 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-02-004")
                        }
                        previousPageId.intValue == 2 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-03-004")
                        }
                        previousPageId.intValue == 3 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-04-004")
                        }
                        previousPageId.intValue == 4 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-05-004")
                        }
                        previousPageId.intValue == 5 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-06-004")
                        }
                        previousPageId.intValue == 6 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-07-004")
                        }
                        previousPageId.intValue == 7 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-08-004")
                        }
                        previousPageId.intValue == 8 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-09-004")
                        }
                        previousPageId.intValue == 9 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-10-004")
                        }
                        previousPageId.intValue == 10 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-11-004")
                        }
                        previousPageId.intValue == 11 -> {
                            FFPostHogTool.notifyButton(name = "menu_howToUseXHalfCamera-12-004")
                        }
                    }
                }
            }
        }
        // Set after the comparison, so the emission that sets it is not itself reported.
        isSlide.value = true
        // Stores the page just compared against as the baseline for the next emission; for
        // example, after moving from 2 to 3 it holds 3.
        this.previousPageId.intValue = pagerState.currentPage
    }
}
