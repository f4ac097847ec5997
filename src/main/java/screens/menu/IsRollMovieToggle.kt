/*
 * Flips isRollMovie on each call, after reporting the click to PostHog with the same id as
 * IsRollMovieChanged, so both paths log the same event.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 捲動影片模式 toggle：PostHog 觸發 + 取反 isRollMovie。
 *
 * click id：`viewWithInCamera-filter-01-006`。
 */
class IsRollMovieToggle(
    private val isRollMovie: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-006")
        setIsRollMovie(isRollMovie, !getIsRollMovie(isRollMovie))
    }
}
