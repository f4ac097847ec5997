/*
 * Handles a switch's checked change for the date filter: it reports the click to PostHog, then
 * stores the given checked value in dateChoose as it is.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Toggle onCheckedChange。
 *
 * 行為：PostHog 觸發 + 同步設 dateChoose。
 * click id：`viewWithInCamera-filter-01-003`。
 */
class DateChooseChanged(
    private val dateChoose: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-003")
        setDateChoose(dateChoose, checked)
    }
}
