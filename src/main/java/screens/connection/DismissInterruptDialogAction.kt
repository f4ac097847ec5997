/*
 * Closes the interrupt dialog when its dismiss button is tapped, first reporting the tap through
 * FFPostHogTool.notifyButton.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class DismissInterruptDialogAction(
    private val interruptDialogShowDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("viewWithInCamera-imageTransfer-02-001")
        interruptDialogShowDelegate.value = false
    }
}
