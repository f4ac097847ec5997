package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Reports the event shared with JpegCheckedChange, then sets the inverted current flag.
 */
fun JpegClickAction(
    isJpeg: Boolean,
    setIsJpeg: (Boolean) -> Unit,
) {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-008")
    setIsJpeg.invoke(!isJpeg)
}
