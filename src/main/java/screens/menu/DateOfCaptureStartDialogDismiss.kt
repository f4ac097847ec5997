/*
 * Closes the start date dialog by clearing startDialog, and leaves the chosen date and
 * startDateMillis as they are.
 */
package screens.menu

import androidx.compose.runtime.MutableState

/**
 * DatePicker 開始日的 onDismiss（關閉 dialog）。
 */
class DateOfCaptureStartDialogDismiss(
    private val startDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() = act()

    private fun act() {
        startDialog.value = false
    }
}
