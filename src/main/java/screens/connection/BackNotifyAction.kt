package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

/** Back callback that reports analytics before invoking the back handler. */
internal class BackNotifyAction(
    private val onBackClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Analytics is reported before navigating back, so it fires even if the handler leaves the
        // screen.
        FFPostHogTool.notifyScreen("filmAcquisition-existsData-01-001")
        onBackClicked()
    }
}
