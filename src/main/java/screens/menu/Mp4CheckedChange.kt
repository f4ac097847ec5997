/*
 * Returns a handler that reports a button event, then passes the checked state through.
 */
package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

fun Mp4CheckedChange(
    isMp4Delegate: (Boolean) -> Unit,
): (Boolean) -> Unit = {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-009")
    isMp4Delegate.invoke(it)
}
