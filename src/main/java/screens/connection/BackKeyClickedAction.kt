/*
 * Handles the toolbar back key by logging the press and setting the shared flag that shows the
 * interrupt dialog.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFLog

/**
 * 按下 Toolbar 返回鍵時的行為，顯示中斷 dialog.
 *
 */
class BackKeyClickedAction(
    private val interruptDialogShow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        FFLog.d("CameraBrowsingScreen", "onBackKeyClicked")
        interruptDialogShow.value = true
    }
}
