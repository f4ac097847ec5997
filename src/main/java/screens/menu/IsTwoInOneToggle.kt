/*
 * Flips isTwoInOne on each call, after reporting the click to PostHog with the same id as
 * IsTwoInOneChanged, so both paths log the same event.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 二合一模式 toggle：PostHog 觸發 + 取反 isTwoInOne。
 *
 * click id：`viewWithInCamera-filter-01-005`。
 */
class IsTwoInOneToggle(
    private val isTwoInOne: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-005")
        setIsTwoInOne(isTwoInOne, !getIsTwoInOne(isTwoInOne))
    }
}
