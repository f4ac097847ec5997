/*
 * Starts the image download on the view model and wires the screen state into its callbacks. The
 * current downloading list is the work list. A downloadingNumberScroll helper built from the
 * counter and grid state follows progress. DownloadedImageRemover drops each finished handle from
 * the list, and DownloadResultHandler turns the final outcome into dialogs. Most constructor
 * parameters only pass through to that handler.
 */
package screens.connection

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState

import kotlinx.coroutines.CoroutineScope

import ua.hospes.lazygrid.LazyGridState

import unnamed.ConnectViewModel

internal class StartImageDownloadAction(
    private val viewModel: ConnectViewModel,
    private val context: Context,
    private val isInternal: Boolean,
    private val onSaveImage: suspend (
        folderName: String, internalName: String, appInternalFilename: String, mimeType: String, isNew: Boolean
    ) -> Pair<String, String>,
    private val downloadingImagesDelegate: MutableState<List<BitmapInfo>>,
    private val scope: CoroutineScope,
    private val downloadingNumberDelegate: MutableIntState,
    private val lazyGridState: LazyGridState,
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
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scroll helper gets the scope held by this action, not the scope passed to invoke, so
        // its work runs in the stored scope.
        val result = viewModel.startDownloadImage(
            context,
            isInternal,
            downloadingImagesDelegate.value,
            downloadingNumberScroll(
                this.scope,
                downloadingNumberDelegate,
                lazyGridState
            ),
            DownloadedImageRemover(downloadingImagesDelegate),
            DownloadResultHandler(
                connectState,
                mToolList,
                selectedImagesDelegate,
                selectedGroupsDelegate,
                interruptDialogShowDelegate,
                noSpaceDelegate,
                errorListDelegate,
                errorDialogDelegate,
                showDialogDelegate,
                downLoadingDelegate,
                isCompletedDelegate
            ),
            onSaveImage
        )
        // Only -1 is handled here: the downloading and interrupt flags are reset directly. Any
        // other result leaves state changes to the callbacks passed above.
        if (result == -1) {
            downLoadingDelegate.value = false
            interruptDialogShowDelegate.value = false
        }
    }
}
