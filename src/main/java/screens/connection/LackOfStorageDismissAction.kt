/*
 * Dismiss handler for the lack-of-storage dialog: it reports the button press through
 * FFPostHogTool, then sets the downloading, error-dialog and no-space flags to false and empties
 * the error list.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class LackOfStorageDismissAction(val downLoading: MutableState<Boolean>, val errorDialog: MutableState<Boolean>, val noSpace: MutableState<Boolean>, val errorList: MutableState<List<BitmapInfo>>) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("imageOrFilmAcquisition-lackOfStorage-dialog-01-001")

        setDownLoading(downLoading, false)
        setErrorDialog(errorDialog, false)
        setNoSpace(noSpace, false)
        setErrorList(errorList, listOf())
    }
}
