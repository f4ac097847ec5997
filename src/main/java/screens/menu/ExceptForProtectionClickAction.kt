/*
 * Runs at once instead of returning a handler: reports the same event, then sets the negated flag.
 */
package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

fun ExceptForProtectionClickAction(
    exceptForProtection: Boolean,
    setExceptForProtection: (Boolean) -> Unit,
) {
    FFPostHogTool.notifyButton("viewWithInCamera-filter-01-012")
    setExceptForProtection.invoke(!exceptForProtection)
}
