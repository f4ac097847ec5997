/*
 * Flips isSingle on each call, after reporting the click to PostHog with the same id as
 * IsSingleChanged and IsSingleRowToggle.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 單張模式 toggle：PostHog 觸發 + 取反 isSingle。
 *
 * click id：`viewWithInCamera-filter-01-004`。
 */
class IsSingleToggle(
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
