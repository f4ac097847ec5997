package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Reports the event shared with Mp4CheckedChange, then sets the inverted current flag.
 */
fun Mp4ClickAction(
    isMp4: Boolean,
    setIsMp4: (Boolean) -> Unit,
) {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-009")
    setIsMp4.invoke(!isMp4)
}
