/*
 * Returns a handler that reports a button event, then passes the checked state through.
 */
package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

fun MovCheckedChange(
    isMovDelegate: (Boolean) -> Unit,
): (Boolean) -> Unit = {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-010")
    isMovDelegate.invoke(it)
}
