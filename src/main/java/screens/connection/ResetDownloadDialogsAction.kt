/*
 * Closes the interrupt and completion dialogs and marks the download as finished. This is the same
 * end state as DownloadResultHandler's final branch, but clearSelects is not called.
 */
package screens.connection

import androidx.compose.runtime.MutableState

internal class ResetDownloadDialogsAction(
    private val interruptDialogShowDelegate: MutableState<Boolean>,
    private val showDialogDelegate: MutableState<Boolean>,
    private val downLoadingDelegate: MutableState<Boolean>,
    private val isCompletedDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        interruptDialogShowDelegate.value = false
        showDialogDelegate.value = false
        downLoadingDelegate.value = false
        isCompletedDelegate.value = true
    }
}
