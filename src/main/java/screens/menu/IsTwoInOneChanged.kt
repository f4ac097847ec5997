/*
 * Handles a switch's checked change for the two-in-one filter: it reports the click to PostHog,
 * then stores the checked value in isTwoInOne as given.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Toggle onCheckedChange：PostHog 觸發 + 同步設 isTwoInOne。
 *
 * click id：`viewWithInCamera-filter-01-005`。
 */
class IsTwoInOneChanged(
    private val isTwoInOne: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-005")
        setIsTwoInOne(isTwoInOne, checked)
    }
}
