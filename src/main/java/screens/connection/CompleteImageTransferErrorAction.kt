/*
 * Click handler for completing an image transfer that ended with errors: records the button press,
 * then clears the downloading flag, closes the error dialog and empties the error list.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 下載完成且有錯誤訊息時，[完成圖像傳輸]的點擊事件
 */
class CompleteImageTransferErrorAction(
    private val downLoading: MutableState<Boolean>,
    private val errorDialog: MutableState<Boolean>,
    private val errorList: MutableState<List<BitmapInfo>>
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("imageAcquisition-completeImageTransferWithError-01-001")
        downLoading.value = false
        errorDialog.value = false
        errorList.value = emptyList()
    }
}
