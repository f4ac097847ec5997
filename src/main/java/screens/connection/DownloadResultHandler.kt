package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState

/**
 * Final callback of a download run, choosing which dialog, if any, follows.
 */
internal class DownloadResultHandler(
    private val connectState: CameraBrowsingState,
    private val mToolList: List<Any>,
    private val selectedImagesDelegate: MutableState<List<Any>>,
    private val selectedGroupsDelegate: MutableState<List<Any>>,
    private val interruptDialogShowDelegate: MutableState<Boolean>,
    private val noSpaceDelegate: MutableState<Boolean>,
    private val errorListDelegate: MutableState<List<Any>>,
    private val errorDialogDelegate: MutableState<Boolean>,
    private val showDialogDelegate: MutableState<Boolean>,
    private val downLoadingDelegate: MutableState<Boolean>,
    private val isCompletedDelegate: MutableState<Boolean>
) : (Boolean, List<Any>) -> Unit {
    override fun invoke(noSpace: Boolean, errors: List<Any>) {
        // Selections are cleared on every outcome, success or failure.
        clearSelects(mToolList, selectedImagesDelegate, selectedGroupsDelegate)
        interruptDialogShowDelegate.value = false
        // Errors win over the completion dialog: a full disk or any failed image shows the error
        // dialog, even if completion dialogs are enabled.
        if (noSpace || errors.isNotEmpty()) {
            noSpaceDelegate.value = noSpace
            errorListDelegate.value = errors
            errorDialogDelegate.value = true
        } else if (connectState.showDialogWhenTransmitCompleted) {
            showDialogDelegate.value = true
        } else {
            // Without a completion dialog the run ends here; otherwise the dialog's dismissal
            // resets these flags.
            downLoadingDelegate.value = false
            isCompletedDelegate.value = true
        }
    }
}
