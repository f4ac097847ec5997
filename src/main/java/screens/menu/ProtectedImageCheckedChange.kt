/*
 * Returns a handler that reports a button event, then forwards the new checked state unchanged.
 */
package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

fun ProtectedImageCheckedChange(
    protectedImageDelegate: (Boolean) -> Unit,
): (Boolean) -> Unit = {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-011")
    protectedImageDelegate.invoke(it)
}
