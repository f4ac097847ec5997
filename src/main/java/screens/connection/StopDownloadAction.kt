/*
 * Handles the stop button. It logs the tap, closes the interrupt dialog, and tells the view model
 * to stop. It then runs clearSelects, hides the completion dialog and clears the downloading flag.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet

import com.elsadex.x_half.shared.utils.FFPostHogTool

import unnamed.ConnectViewModel

internal class StopDownloadAction(
    private val viewModel: ConnectViewModel,
    private val interruptDialogShowDelegate: MutableState<Boolean>,
    private val mToolList: List<BitmapInfoSet>,
    private val selectedImagesDelegate: MutableState<Set<BitmapInfo>>,
    private val selectedGroupsDelegate: MutableState<List<String>>,
    private val showDialogDelegate: MutableState<Boolean>,
    private val downLoadingDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("viewWithInCamera-imageTransfer-02-002")
        interruptDialogShowDelegate.value = false
        viewModel.stopDownload()
        clearSelects(mToolList, selectedImagesDelegate, selectedGroupsDelegate)
        // No error dialog or completed flag is set, unlike the end states DownloadResultHandler
        // produces.
        showDialogDelegate.value = false
        downLoadingDelegate.value = false
    }
}
