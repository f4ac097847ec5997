/*
 * Flips isSingle after reporting to PostHog. Its body matches IsSingleToggle exactly, including
 * the click id, so both log the same event.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 單張模式切換。
 *
 * 行為：同 [IsSingleToggle]，PostHog 共用 id。
 */
class IsSingleRowToggle(
    private val isSingle: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-004")
        setIsSingle(isSingle, !getIsSingle(isSingle))
    }
}
