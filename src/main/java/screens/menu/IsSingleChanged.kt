/*
 * Handles a switch's checked change for the single filter: it reports the click to PostHog, then
 * stores the checked value in isSingle as given.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Toggle onCheckedChange：PostHog 觸發 + 同步設 isSingle。
 *
 * click id：`viewWithInCamera-filter-01-004`。
 */
class IsSingleChanged(
    private val isSingle: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-004")
        setIsSingle(isSingle, checked)
    }
}
