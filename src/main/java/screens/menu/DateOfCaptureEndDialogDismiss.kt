/*
 * Closes the end date dialog by clearing endDialog, and leaves any chosen date and millis as they
 * are.
 */
package screens.menu

import androidx.compose.runtime.MutableState

/**
 * DatePicker 結束日的 onDismiss（關閉 dialog）。
 */
class DateOfCaptureEndDialogDismiss(
    private val endDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = act()

    private fun act() {
        endDialog.value = false
    }
}
