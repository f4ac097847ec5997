/*
 * Checks whether any camera the SDK reports as forgotten matches a stored camera that requires
 * security, and flags that camera for deletion. Nothing happens unless the BLUETOOTH_CONNECT
 * permission is granted. The results go to the view model. deletedDevice holds the match. The most
 * recently added deletion callback then runs; if there is none, forgottenCameraInfo is set and
 * showDeleteDeviceDialog is raised.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList

class CameraListChecker (
    private val context: Context,
    private val viewModel: ConnectViewModel
) {
    suspend fun invoke() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            val allCameraList = getAllCameraList(viewModel.dataRepository.localDb)
            val allSecurityCameras = allCameraList.filter { it.is_security_required }

            val forgottenCameraInfos = FFSdkWrapperAndroidManager.checkForgottenCameraInfos()
            FFLog.d(
                viewModel.TAG,
                "checkCameraList allSecurityCameras.size ${allSecurityCameras.size} forgottenCameraInfos.size ${forgottenCameraInfos.size}"
            )

            for (forgottenCameraInfo in forgottenCameraInfos) {
                FFLog.d(
                    viewModel.TAG,
                    "checkCameraList forgottenCameraInfo ${forgottenCameraInfo.name} ${forgottenCameraInfo.serialNo} ${forgottenCameraInfo.isSecurityRequired}"
                )

                // Matches by suffix, so a stored serial "XH0012345" matches a forgotten serial
                // "12345".
                val matchingCamera = allSecurityCameras.find {
                    it.serial_number.endsWith(forgottenCameraInfo.serialNo)
                }

                // This is overwritten on every pass, so deletedDevice ends null when no pass finds
                // a match.
                viewModel.deletedDevice = matchingCamera

                if (viewModel.deletedDevice != null) {
                    val onDeviceDeletedCallback = viewModel.onDeviceDeletedCallbacks.lastOrNull()
                    if (onDeviceDeletedCallback != null) {
                        onDeviceDeletedCallback.invoke()
                    } else {
                        viewModel.forgottenCameraInfo = forgottenCameraInfo
                        viewModel.showDeleteDeviceDialog.value = true
                    }
                    // Only the first matching forgotten camera is handled per call.
                    break
                }
            }
        }
    }
}
