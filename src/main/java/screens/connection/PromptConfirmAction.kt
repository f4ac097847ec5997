/*
 * Confirms the prompt by sending a button event through FFPostHogTool and then running the dismiss
 * callback.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class PromptConfirmAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        // The event is sent before onDismiss runs.
        FFPostHogTool.notifyButton("imageAcquisition-completeImageTransfer-01-001")
        onDismiss()
    }
}
