/*
 * Removes a camera in two steps. It first unregisters the camera with the SDK wrapper as
 * security-required, with the id passed as its serial number. It then deletes the camera's record
 * by that id from the data repository.
 */
package unnamed

import com.elsadex.x_half.shared.datalayer.functions.deleteCameraById
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

class DeleteCameraAction (
    private val name: String,
    private val id: String,
    private val viewModel: ConnectViewModel
) {
    suspend fun invoke() {
        FFSdkWrapperAndroidManager.unregisterCamera(
            CameraInfo(name = name, serialNo = id, isSecurityRequired = true)
        )
        deleteCameraById(viewModel.dataRepository, id)
    }
}
