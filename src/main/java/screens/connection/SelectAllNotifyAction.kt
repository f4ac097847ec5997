/*
 * The event is sent before selectAll runs, so it is recorded even if selectAll throws.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

/** Select-all callback that reports analytics first. */
internal class SelectAllNotifyAction(
    private val selectAll: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyScreen("filmAcquisition-existsData-01-002")
        selectAll()
    }
}
