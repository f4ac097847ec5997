/*
 * Removing the camera is driven by three remembered booleans. enableCheck is set by the delete
 * button and starts checkForgottenCameras in a LaunchedEffect. That check receives both dialog
 * flags and enableCheck. Each dialog's OK launches its delete-and-close helper on the screen's
 * coroutine scope. deleteDevice performs one removal: it releases the connection when needed,
 * calls onDelete, waits, and then either reports the removal or calls errorHandling.
 */
package screens.menu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.BluetoothDeleteState

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.Body2
import screens.common.ButtonEng

import styling.customScheme

import unnamed.ConnectViewModel

import util.stringResource

/**
 * Removes a camera that needed security pairing. The delete button checks whether the phone has
 * forgotten the camera (checkForgottenCameras): a forgotten camera is deleted at once; one the
 * phone still holds asks first (the delete dialog), and so does any camera when the phone's list
 * can't be read (the confirm dialog).
 */
@Composable
fun BluetoothDeleteScreen(
    state: BluetoothDeleteState,
    viewModel: ConnectViewModel = viewModel(),
    setDeviceConnected: (Boolean) -> Unit = BluetoothDeleteSetDeviceConnectedNoOp,
    connectedName: String,
    setConnectedName: () -> Unit = BluetoothDeleteNoOpFirst,
    getAllCameraList: List<CameraInfo>,
    onDelete: (CameraInfo?) -> Unit,
    errorHandling: () -> Unit = BluetoothDeleteNoOpSecond,
    onClose: () -> Unit,
) {
    // LocalContext can only be read during composition, so it is read here once; the same context
    // goes to the cleanup and to the check.
    val context = LocalContext.current
    // While this screen is open, a camera the phone forgets is left to it.
    DisposableEffect(viewModel) {
        viewModel.registerOnDeviceDeletedCallback(BluetoothDeleteForgottenDevicesNoOp)
        ForgottenDevicesDisposable(viewModel, context, BluetoothDeleteForgottenDevicesNoOp)
    }
    val showConfirmDeleteDialog = remember(BluetoothDeleteShowConfirmDialogState)
    val showDeleteDialog = remember(BluetoothDeleteShowDeleteDialogState)
    // Set by the delete button, cleared when the check is done.
    val enableCheck = remember(BluetoothDeleteEnableCheckState)
    val coroutineScope = rememberCoroutineScope()

    // Keyed on enableCheck.value: setting it to true starts the check, and a change of the key
    // cancels any check still running, because the effect restarts with the new key.
    LaunchedEffect(enableCheck.value) {
        // The effect also runs with false on first composition and after the flag is cleared; this
        // guard keeps those runs idle.
        if (enableCheck.value) {
            checkForgottenCameras(
                viewModel, context, state.deviceName, state.serialNumber, state.cameraVersion,
                setDeviceConnected, connectedName, setConnectedName, getAllCameraList, onDelete,
                errorHandling, onClose, showConfirmDeleteDialog, showDeleteDialog, enableCheck,
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Header_02(
            number = HeaderEnum02.HAVE_SELECT.number,
            name = stringResource(R.string.menu_unpair_one_title),
            onclick = onClose,
        )
        Body2(
            text = stringResource(R.string.menu_unpair_security_desc),
            modifier = Modifier.padding(start = 25.dp, top = 20.dp, end = 25.dp),
            color = MaterialTheme.customScheme.colorText_2
        )
        ButtonEng(state.deviceName, modifier = Modifier.padding(start = 25.dp, top = 20.dp, end = 25.dp))
        // The weighted Spacer pushes the button column to the bottom of the full-height Column.
        Spacer(modifier = Modifier.weight(1f))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(
                onClick = { enableCheck.value = true },
                enabled = !enableCheck.value,
                modifier = Modifier.width(200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
            ) {
                BluetoothDeleteButtonText()
            }
            TextButton(onClick = onClose) {
                BluetoothDeleteTextButtonLabel()
            }
        }
    }

    // the phone still holds the camera
    if (showDeleteDialog.value) {
        // Dismissing only hides the dialog; only OK deletes.
        DeleteDialog(R.string.menu_unpair_security_still_paired, { setShowDeleteDialog(showDeleteDialog, false) }) {
            // deleteDeviceAndClose is a suspend call, so it runs on coroutineScope, which lives
            // only as long as this screen is composed.
            coroutineScope.launch {
                deleteDeviceAndClose(
                    state.deviceName, state.serialNumber, state.cameraVersion, setDeviceConnected, connectedName,
                    setConnectedName, getAllCameraList, onDelete, errorHandling, onClose, showDeleteDialog,
                )
            }
        }
    }
    // the phone's list could not be read
    if (showConfirmDeleteDialog.value) {
        DeleteDialog(R.string.menu_unpair_one_desc, { setShowConfirmDeleteDialog(showConfirmDeleteDialog, false) }) {
            // BluetoothDeleteConfirmTracker is called before the delete is launched; the
            // still-paired dialog makes no such call.
            BluetoothDeleteConfirmTracker()
            coroutineScope.launch {
                deleteDeviceAndCloseConfirmDialog(
                    state.deviceName, state.serialNumber, state.cameraVersion, setDeviceConnected, connectedName,
                    setConnectedName, getAllCameraList, onDelete, errorHandling, onClose, showConfirmDeleteDialog,
                )
            }
        }
    }
}

/**
 * Both dialogs share this form: a message and an OK button with no dismiss button, so back or a
 * tap outside is the only way to close without deleting.
 */
@Composable
private fun DeleteDialog(text: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text = stringResource(text)) },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(R.string.btn_ok))
            }
        }
    )
}

/**
 * Deletes the camera whose serial number ends in the camera list's one, as the unpair screen's
 * dialog does: the connected camera is let go first, and the removal is reported once the list no
 * longer holds the camera 200 ms later; otherwise errorHandling runs.
 */
internal suspend fun deleteDevice(
    deviceName: String,
    serialNumber: String,
    cameraVersion: String,
    setDeviceConnected: (Boolean) -> Unit,
    connectedName: String,
    setConnectedName: () -> Unit,
    getAllCameraList: List<CameraInfo>,
    onDelete: (CameraInfo?) -> Unit,
    errorHandling: () -> Unit,
) {
    // The check compares names: if the camera being deleted is the connected one, the connection
    // is marked off and setConnectedName runs before onDelete.
    if (deviceName == connectedName) {
        setDeviceConnected(false)
        setConnectedName()
    }
    // Matching is by suffix: for example, serialNumber "ABC12345" matches an entry whose serialNo
    // is "2345". The first match wins; with no match, camera is null, but onDelete is still called
    // with it.
    val camera = getAllCameraList.firstOrNull { serialNumber.endsWith(it.serialNo) }
    onDelete(camera)
    // This gives onDelete 200 ms before the result is judged; the check below reads
    // getAllCameraList again after the wait.
    delay(200)
    // A null camera always ends in errorHandling, and so does a camera still found in the list.
    if (camera != null && !getAllCameraList.contains(camera)) {
        // The payload is a one-element JSON array, for example
        // [{"name":"cam","version":"1.0","state":"remove"}].
        FFPostHogTool.eventPairCameraListPost(
            JSONArray().put(JSONObject().put("name", deviceName).put("version", cameraVersion).put("state", "remove"))
                .toString()
        )
        // When the list holds fewer than two entries after the delete, the connection state is
        // cleared whichever camera was connected: with 1 entry left it is cleared, and with 2 it
        // stays as it was.
        if (getAllCameraList.count() < 2) {
            setDeviceConnected(false)
            setConnectedName()
        }
    } else {
        errorHandling()
    }
}

/**
 * Setters that write the given remembered flag; the dialogs' dismiss handlers use the two dialog
 * setters.
 */
internal fun setShowConfirmDeleteDialog(showConfirmDeleteDialog: MutableState<Boolean>, value: Boolean) {
    showConfirmDeleteDialog.value = value
}

internal fun setShowDeleteDialog(showDeleteDialog: MutableState<Boolean>, value: Boolean) {
    showDeleteDialog.value = value
}

/**
 * Clearing enableCheck enables the delete button again and restarts the LaunchedEffect with false,
 * which then does nothing.
 */
internal fun setEnableCheck(enableCheck: MutableState<Boolean>, value: Boolean) {
    enableCheck.value = value
}
