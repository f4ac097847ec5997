/*
 * Click handler for the WLAN connect-error dialog: records the press, closes the dialog, stops
 * image-information loading and downloading, clears selection and preview state held in
 * caller-owned MutableStates, then navigates home.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ua.hospes.lazygrid.LazyGridState
import unnamed.ConnectViewModel

/**
 * WlanConnectError Dialog 按下按鈕的點擊事件
 *
 */
class ResetConnectErrorAction(
    private val viewModel: ConnectViewModel,
    private val mToolList: List<BitmapInfoSet>,
    private val goHome: () -> Unit,
    private val scope: CoroutineScope,
    private val isWlanConnectErrorDialogShow: MutableState<Boolean>,
    private val currentImageIn: MutableState<BitmapInfo?>,
    private val currentImageOut: MutableState<BitmapInfo?>,
    private val selectedImages: MutableState<Set<BitmapInfo>>,
    private val selectedGroups: MutableState<List<String>>,
    private val downloadingImages: MutableState<List<BitmapInfo>>,
    private val isShowFilter: MutableState<Boolean>,
    private val showPreviewDetailScreen: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val downLoading: MutableState<Boolean>,
    private val gridState: LazyGridState
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("imageOrFilmAcquisition-ConnectError-dialog-01_001")
        isWlanConnectErrorDialogShow.value = false
        viewModel.stopGetImagesInformation()
        viewModel.stopDownload()
        currentImageIn.value = null
        currentImageOut.value = null
        // The isSelected flag lives on each BitmapInfo object, so it is reset on every selected
        // item before the set is replaced; replacing the set alone would leave those objects still
        // marked.
        selectedImages.value.forEach {
            it.isSelected = false
        }
        selectedImages.value = setOf()
        // Group entries carry their own isSelected flag, so each entry in mToolList is cleared
        // too.
        mToolList.forEach {
            it.isSelected = false
        }
        selectedGroups.value = listOf()
        downloadingImages.value = listOf()
        isShowFilter.value = false
        showPreviewDetailScreen.value = false
        goHome()
        showDialog.value = false
        downLoading.value = false

        // Scrolling suspends, so it runs in the given scope and invoke returns without waiting for
        // the grid to reach item 0.
        scope.launch { scrollGridToStart(gridState) }
    }
}
