/*
 * Usable wherever a () -> Unit is expected; each invocation sends one fixed analytics event, then
 * delegates.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

/** Deselect-all callback that reports analytics first. */
internal class NoSelectAllNotifyAction(
    private val noSelectAll: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyScreen("filmAcquisition-existsData-01-003")
        noSelectAll()
    }
}
