package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * Runs immediately: reports the event shared with ProtectedImageCheckedChange, then sets the
 * negated current flag.
 */
fun ProtectedImageClickAction(
    protectedImage: Boolean,
    setProtectedImage: (Boolean) -> Unit,
) {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-011")
    setProtectedImage.invoke(!protectedImage)
}
