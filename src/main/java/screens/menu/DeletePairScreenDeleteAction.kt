/*
 * Deletes a paired camera when invoked, running the whole sequence in a coroutine launched on the
 * given scope. It reads the target camera's name, firmware version and id from the shared state
 * holders that the list rows fill in, and sends analytics for the button and the deletion. If the
 * target is the connected camera, it first reports the disconnect, clears the connected name and
 * stops the Bluetooth connection. It then unregisters the camera off the main thread, passes the
 * id to onDelete, and may mark the device as not connected; an unexpected exception ends in
 * onSystemFail(1).
 */
package screens.menu

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The three MutableState fields are kept as holders and only read through the get helpers inside
 * the coroutine, so the values selected before the delete was pressed are the ones used.
 */
internal class DeletePairScreenDeleteAction(
    private val scope: CoroutineScope,
    private val connectedName: String,
    private val allCameraList: List<Camera>,
    private val setConnectedName: () -> Unit,
    private val errorHandling: () -> Unit,
    private val onDelete: (String) -> Unit,
    private val cameraListState: CameraListState,
    private val setDeviceConnected: (Boolean) -> Unit,
    private val onSystemFail: (Int) -> Unit,
    private val deleteCameraName: MutableState<String>,
    private val deleteCameraVersion: MutableState<String>,
    private val deleteId: MutableState<String>
) : Function0<Unit> {
    /**
     * Returns as soon as the coroutine is launched; the caller does not wait for unregistration or
     * the callbacks.
     */
    override operator fun invoke() {
        this.scope.launch {
            try {
                FFPostHogTool.notifyButton("menu-deletepairing-02-001")
                FFPostHogTool.btPairingDeletePostHog(
                    getDeleteCameraName(deleteCameraName),
                    getDeleteCameraVersion(deleteCameraVersion)
                )
                // connectedName is fixed when this action is built, so the disconnect branch runs
                // only if the name matched at that time.
                if (connectedName == getDeleteCameraName(deleteCameraName)) {
                    // The full camera list is reported with the status string "notConnect" before
                    // the disconnect analytics.
                    sendEventPairCameraListPost(allCameraList, connectedName, "notConnect")
                    FFLog.d(
                        "PostHog",
                        "btDisconnectPostHog DISCONNECT_CAMERA_PRODUCT_NAME: " + getDeleteCameraName(
                            deleteCameraName
                        ) + " DISCONNECT_CAMERA_FW_VERSION:" + getDeleteCameraVersion(
                            deleteCameraVersion
                        )
                    )
                    FFPostHogTool.btDisconnectPostHog(
                        getDeleteCameraName(
                            deleteCameraName
                        ), getDeleteCameraVersion(deleteCameraVersion)
                    )
                    // Each callback has its own IOException guard, so errorHandling runs and the
                    // deletion goes on; other exceptions reach the outer catch.
                    try {
                        setConnectedName.invoke()
                    } catch (e: IOException) {
                        errorHandling.invoke()
                    }
                    // Bluetooth is stopped only after the connected name has been cleared, and
                    // before the camera is unregistered.
                    FFSdkWrapperAndroidManager.stopBTConnection()
                }
                // withContext suspends until unregistration on the IO dispatcher finishes, so
                // onDelete never runs before it.
                withContext(Dispatchers.IO) {
                    FFSdkWrapperAndroidManager.unregisterCamera(
                        CameraInfo(
                            getDeleteCameraName(
                                deleteCameraName
                            ), getDeleteId(deleteId)
                        )
                    )
                }
                try {
                    onDelete.invoke(getDeleteId(deleteId))
                } catch (e: IOException) {
                    errorHandling.invoke()
                }
                // The list is read after onDelete; a size of 0 or 1 clears the connected flag,
                // while a size of 2 leaves it unchanged.
                val cameraList = cameraListState.cameraList
                if (1 >= cameraList.size) {
                    try {
                        setDeviceConnected.invoke(false)
                    } catch (e: IOException) {
                        errorHandling.invoke()
                    }
                }
            } catch (e: Exception) {
                // Failures from the analytics calls, unregisterCamera or a non-IOException thrown
                // by a callback all end here with code 1.
                onSystemFail.invoke(1)
            }
        }
    }
}
