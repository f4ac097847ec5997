/*
 * Flips the date filter on each call and first reports the click to PostHog, using the same click
 * id as DateChooseChanged.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 日期選擇 toggle。
 *
 * 行為：PostHog 觸發 + 取反 dateChoose。
 * click id：`viewWithInCamera-filter-01-003`。
 */
class DateChooseToggle(
    private val dateChoose: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-003")
        // Repeated calls alternate between true and false, starting from whatever dateChoose holds
        // now.
        setDateChoose(dateChoose, !getDateChoose(dateChoose))
    }
}
