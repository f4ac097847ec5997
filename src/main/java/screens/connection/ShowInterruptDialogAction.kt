/*
 * Click handler that reports the button press through FFPostHogTool, then sets the interrupt
 * dialog's visibility flag to true.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class ShowInterruptDialogAction(val interruptDialogShow: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("imageAcquisition-imageTransfer-01-001")

        setInterruptDialogShow(interruptDialogShow, true)
    }
}
