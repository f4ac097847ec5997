/*
 * Deletes the device, then clears the delete-dialog flag, then closes the menu, in that order
 * within one suspend call.
 */
package screens.menu

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo

// 기기 삭제 후 다이얼로그 닫기와 메뉴 화면 닫기를 같은 suspend 흐름에서 실행한다.
internal suspend fun deleteDeviceAndClose(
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
    showDeleteDialog: MutableState<Boolean>,
) {
    // This call completes before the dialog is hidden; if it throws, the flag stays true and
    // onClose is never called.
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
    // Only showDeleteDialog is lowered here; the confirm-dialog flag is left untouched.
    setShowDeleteDialog(showDeleteDialog, false)
    onClose()
}
