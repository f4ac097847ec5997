/*
 * Handles a switch's checked change for the roll movie filter: it reports the click to PostHog,
 * then stores the checked value in isRollMovie as given.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Toggle onCheckedChange：PostHog 觸發 + 同步設 isRollMovie。
 *
 * click id：`viewWithInCamera-filter-01-006`。
 */
class IsRollMovieChanged(
    private val isRollMovie: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-006")
        setIsRollMovie(isRollMovie, checked)
    }
}
