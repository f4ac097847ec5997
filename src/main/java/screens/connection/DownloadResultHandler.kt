/*
 * Turns the outcome of a download run into dialog and flag state. On every call it runs
 * clearSelects on the tool list and both selection states, and closes the interrupt dialog. It
 * then takes one of three branches: errors, the completion dialog, or finishing directly.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet

import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState

internal class DownloadResultHandler(
    private val connectState: CameraBrowsingState,
    private val mToolList: List<BitmapInfoSet>,
    private val selectedImagesDelegate: MutableState<Set<BitmapInfo>>,
    private val selectedGroupsDelegate: MutableState<List<String>>,
    private val interruptDialogShowDelegate: MutableState<Boolean>,
    private val noSpaceDelegate: MutableState<Boolean>,
    private val errorListDelegate: MutableState<List<BitmapInfo>>,
    private val errorDialogDelegate: MutableState<Boolean>,
    private val showDialogDelegate: MutableState<Boolean>,
    private val downLoadingDelegate: MutableState<Boolean>,
    private val isCompletedDelegate: MutableState<Boolean>
) : (Boolean, List<String>) -> Unit {
    /**
     * errors holds internal names. If errors is [n], only bitmaps whose strInternalName equals n,
     * taken from all groups, go into the error list.
     */
    override fun invoke(noSpace: Boolean, errors: List<String>) {
        clearSelects(mToolList, selectedImagesDelegate, selectedGroupsDelegate)
        interruptDialogShowDelegate.value = false
        // A full disk with no named failures still opens the error dialog, with an empty error
        // list.
        if (noSpace || errors.isNotEmpty()) {
            noSpaceDelegate.value = noSpace
            // the pictures that failed, found by the names the transfer reports
            errorListDelegate.value = mToolList.flatMap { it.bitmaps }.filter { it.strInternalName in errors }
            errorDialogDelegate.value = true
        } else if (connectState.showDialogWhenTransmitCompleted) {
            showDialogDelegate.value = true
        } else {
            downLoadingDelegate.value = false
            isCompletedDelegate.value = true
        }
    }
}
