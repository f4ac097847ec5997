/*
 * Decides how a device delete proceeds. It fetches the forgotten-camera list from the view model.
 * When the given serial number matches an entry, it deletes the device at once and closes.
 * Otherwise it raises one of two dialog flags. The caller owns all three MutableState flags, and
 * enableCheck is set to false on every path that returns normally.
 */
package screens.menu

import android.content.Context

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo

import unnamed.ConnectViewModel

// 분실 목록에 있는 기기는 삭제하고, 없으면 일반 삭제 확인 다이얼로그를 연다.
internal suspend fun checkForgottenCameras(
    viewModel: ConnectViewModel,
    context: Context,
    deviceName: String,
    serialNumber: String,
    cameraVersion: String,
    setDeviceConnected: (Boolean) -> Unit,
    connectedName: String,
    setConnectedName: () -> Unit,
    getAllCameraList: List<CameraInfo>,
    onDelete: (CameraInfo?) -> Unit,
    errorHandling: () -> Unit,
    onClose: () -> Unit,
    showConfirmDeleteDialog: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
    enableCheck: MutableState<Boolean>) {
    // A null result is handled apart from an empty list: null opens the confirm dialog, while an
    // empty list falls through to the delete dialog.
    val forgottenCameraList: List<CameraInfo>? = viewModel.getForgottenCameras(context)
    if (forgottenCameraList == null) {
        setShowConfirmDeleteDialog(showConfirmDeleteDialog, true)
    } else {
        setShowConfirmDeleteDialog(showConfirmDeleteDialog, false)
        // Matching is by suffix, so serial "AB123" matches a saved serialNo "123"; the first match
        // wins because of the early return.
        forgottenCameraList.forEach { cameraInfo ->
            if (serialNumber.endsWith(cameraInfo.serialNo)) {
                deleteDevice(
                    deviceName = deviceName,
                    serialNumber = serialNumber,
                    cameraVersion = cameraVersion,
                    setDeviceConnected = setDeviceConnected,
                    connectedName = connectedName,
                    setConnectedName = setConnectedName,
                    getAllCameraList = getAllCameraList,
                    onDelete = onDelete,
                    errorHandling = errorHandling
                )
                onClose()
                setEnableCheck(enableCheck, false)
                // Returning here skips the delete-dialog flag, so no dialog opens after an
                // automatic delete.
                return
            }
        }
        // Reached only when the list is non-null and no entry matched.
        setShowDeleteDialog(showDeleteDialog, true)
    }
    setEnableCheck(enableCheck, false)
}
