/*
 * Handles the do-not-show-again button by sending its event, calling doNotShowItAgain, and then
 * running onDismiss.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class PromptDoNotShowAction(
    private val doNotShowItAgain: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("imageAcquisition-completeImageTransfer-01-002")
        // doNotShowItAgain is called before onDismiss, so it runs while the prompt is still open.
        doNotShowItAgain()
        onDismiss()
    }
}
