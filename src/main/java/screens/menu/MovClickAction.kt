package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Reports the event shared with MovCheckedChange, then sets the inverted current flag.
 */
fun MovClickAction(
    isMov: Boolean,
    setIsMov: (Boolean) -> Unit,
) {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-010")
    setIsMov.invoke(!isMov)
}
