/*
 * Follows the same delete-then-close sequence as deleteDeviceAndClose, but lowers the
 * confirm-dialog flag instead of the delete-dialog flag.
 */
package screens.menu

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo

// 삭제 확인 다이얼로그에서 사용할 삭제 후 닫기 동작이다.
internal suspend fun deleteDeviceAndCloseConfirmDialog(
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
) {
    // The arguments go to deleteDevice unchanged; if it throws, the confirm dialog stays shown and
    // onClose is skipped.
    deleteDevice(
        deviceName = deviceName,
        serialNumber = serialNumber,
        cameraVersion = cameraVersion,
        setDeviceConnected = setDeviceConnected,
        connectedName = connectedName,
        setConnectedName = setConnectedName,
        getAllCameraList = getAllCameraList,
        onDelete = onDelete,
        errorHandling = errorHandling,
    )
    // Only showConfirmDeleteDialog is reset; showDeleteDialog keeps whatever value the caller set.
    setShowConfirmDeleteDialog(showConfirmDeleteDialog, false)
    onClose()
}
