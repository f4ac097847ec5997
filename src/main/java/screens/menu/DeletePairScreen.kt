/*
 * Lets the user pick one paired camera from cameraListState and unpair it. The selected camera's
 * name, model, serial, firmware and security flag start from the first camera and change when a
 * row is tapped in Item. If the selected camera needs security, the confirm button sends its
 * model, serial and firmware to onDeleteReDevice. Otherwise it opens a dialog that calls onDelete,
 * waits 200 ms, then checks getAllCameraList and either posts an analytics event through
 * sendEventPairCameraListPost or calls errorHandling. The screen goes back when the state reports
 * a deletion, and an abnormal exception in the state is reset and sent to errorHandling.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.botton.UnifyButtonEnable
import screens.common.Body2
import screens.common.ButtonEng
import styling.customScheme
import styling.customScheme2
import unnamed.ConnectViewModel
import util.stringResource

/**
 * Owns only the selection and dialog state; deleting, reconnecting and navigating are all done
 * through the callbacks passed in.
 */
@Composable
fun DeletePairScreen(
    cameraListState: CameraListState,
    model: ConnectViewModel = viewModel(),
    onBeforePage: () -> Unit = {},
    onDelete: (String) -> Unit,
    onDeleteReDevice: (String, String, String) -> Unit, // modelName, deleteId, fwVersion
    setDeviceConnected: (Boolean) -> Unit = {},
    connectedName: String,
    setConnectedName: () -> Unit = {},
    isConnect: Boolean,
    getAllCameraList: List<Camera>,
    errorHandling: () -> Unit,
    onSystemFail: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // The same lambda instance is given to both register and unregister. The effect is keyed on
    // model, so a new view model unregisters from the old one before registering again.
    DisposableEffect(model) {
        val onForgottenDevices: () -> Unit = {}
        model.registerOnDeviceDeletedCallback(onForgottenDevices)
        onDispose {
            model.unregisterOnDeviceDeletedCallback(context, onForgottenDevices)
        }
    }
    // These five values are remembered with cameraList as the key, so a new list resets the
    // selection to its first camera. An empty list gives empty strings and false.
    var modelName by remember(cameraListState.cameraList) {
        mutableStateOf(cameraListState.cameraList.firstOrNull()?.model_name ?: "")
    }
    var serialNum by remember(cameraListState.cameraList) {
        mutableStateOf(cameraListState.cameraList.firstOrNull()?.serial_number ?: "")
    }
    var fwVersion by remember(cameraListState.cameraList) {
        mutableStateOf(cameraListState.cameraList.firstOrNull()?.fw_version ?: "")
    }
    var cameraName by remember(cameraListState.cameraList) {
        mutableStateOf(cameraListState.cameraList.firstOrNull()?.camera_name ?: "")
    }
    var isSecurityRequired by remember(cameraListState.cameraList) {
        mutableStateOf(cameraListState.cameraList.firstOrNull()?.is_security_required ?: false)
    }
    var showDialog by remember { mutableStateOf(false) }

    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.customScheme.colorBg_1),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This local model hides the ConnectViewModel parameter inside this Column and only
            // supplies the header number.
            val model = HeaderEnum02.HAVE_SELECT
            Header_02(
                number = model.number,
                name = if (cameraListState.cameraList.size == 1) {
                    stringResource(R.string.menu_unpair_one_title)
                } else {
                    stringResource(R.string.menu_unpair_multi_title)
                },
                onclick = {
                    FFPostHogTool.notifyButton("menu-deletepairing-01-001")
                    onBeforePage()
                },
            )
            Body2(
                text = if (cameraListState.cameraList.size == 1) {
                    stringResource(R.string.menu_unpair_one_desc)
                } else {
                    stringResource(R.string.menu_unpair_multi_desc)
                },
                modifier = Modifier.padding(start = 25.dp, top = 20.dp, end = 25.dp),
                color = MaterialTheme.customScheme.colorText_2
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp + 4.dp)
                    .padding(start = 25.dp, top = 20.dp, end = 25.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                var selectItem by remember { mutableStateOf("") }
                LazyColumn( //垂直列表
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(240.dp + 4.dp),
                ) {
                    // isGreenDot and isChecked give the same result: true for the only camera, or
                    // for the row whose camera_name equals connectedName. For example, with [A, B]
                    // and connectedName "B", only B is checked and marked. The radio mark follows
                    // connectedName, not the row last tapped.
                    itemsIndexed(cameraListState.cameraList) { index, _ ->
                        val isGreenDot = (cameraListState.cameraList.size != 1 &&
                                connectedName == cameraListState.cameraList[index].camera_name) ||
                                cameraListState.cameraList.size == 1
                        val isChecked =
                            (connectedName == cameraListState.cameraList[index].camera_name) || cameraListState.cameraList.size == 1

                        // onSelected looks the camera up by camera_name, so if two cameras share a
                        // name the first one wins. If no camera matches, every field is set to
                        // blank or false.
                        Item(
                            checked = isChecked,
                            count = cameraListState.cameraList.size,
                            title = cameraListState.cameraList[index].camera_name,
                            isConnect = isConnect,
                            greenDot = isGreenDot,
                            endSpacer = (index != cameraListState.cameraList.size - 1),
                            onSelected = { item ->
                                if (cameraListState.cameraList.size == 1) return@Item
                                selectItem = item
                                val camera =
                                    cameraListState.cameraList.firstOrNull { it.camera_name == item }
                                cameraName = camera?.camera_name ?: ""
                                modelName = camera?.model_name ?: ""
                                serialNum = camera?.serial_number ?: ""
                                fwVersion = camera?.fw_version ?: ""
                                isSecurityRequired = camera?.is_security_required ?: false
                            }
                        )
                    }
                }
            }

            // Cameras that need security skip the dialog and go straight to onDeleteReDevice, with
            // the serial number passed as the second argument.
            UnifyButtonEnable(
                string = stringResource(R.string.menu_unpair_one_button),
                enable = true,
                onNextPage = {
                    FFPostHogTool.notifyButton("menu-deletepairing-01-002")
                    if (isSecurityRequired){
                        onDeleteReDevice(modelName, serialNum, fwVersion )
                    }else {
                        showDialog = true
                    }
                }
            )

            // This runs in the composition body, so it executes each time this part recomposes
            // while the dialog is open.
            if (showDialog) {
                FFPostHogTool.notifyScreen("menu-deletepairing-02")
                AlertDialog(
                    onDismissRequest = {
                        showDialog = false
                    },
                    text = {
                        Text(text = stringResource(R.string.menu_unpair_one_desc))
                    },
                    confirmButton = {
                        TextButton(
                            onClick = {
                                coroutineScope.launch {
                                    // 確認遺忘裝置
                                    if (cameraName == connectedName) {
                                        // When the camera being removed is the connected one, the
                                        // connection state is cleared before onDelete runs.
                                        setDeviceConnected(false)
                                        setConnectedName()
                                    }

                                    // 執行 onDelete
                                    onDelete(cameraName)

                                    // 延遲 200ms 後判斷是否刪除成功
                                    delay(200)

                                    // Success is judged by whether the first camera of
                                    // cameraListState.cameraList is missing from getAllCameraList
                                    // after the delay. If that camera is still listed,
                                    // errorHandling runs instead of the analytics event. first()
                                    // throws on an empty list.
                                    if (!getAllCameraList.contains(cameraListState.cameraList.first())) {
                                        //删除配对成功统计
                                        sendEventPairCameraListPost(getAllCameraList, cameraName, "remove")

                                        // With fewer than two cameras left, for example 1 or 0,
                                        // the connection state is cleared again, whichever camera
                                        // was removed.
                                        if (getAllCameraList.count() < 2) {
                                            setDeviceConnected(false)
                                            setConnectedName()
                                        }
                                    } else {
                                        errorHandling()
                                    }
                                }
                            }
                        ) {
                            Text(text = stringResource(R.string.btn_ok))
                        }
                    }
                )
            }
        }
    }
    // The effect restarts whenever isDeleted changes, and it navigates back only when the new
    // value is true.
    LaunchedEffect(cameraListState.isDeleted) {
        if (cameraListState.isDeleted) {
            onBeforePage()
        }
    }
    // This runs during composition. The exception is reset to NO_ANOMALY before errorHandling, so
    // the next recomposition does not handle the same error again.
    if (cameraListState.exception == CustomException.IS_ABNORMAL) {
        cameraListState.exception = CustomException.NO_ANOMALY
        errorHandling()
    }
}

/**
 * Draws one list row: a radio image, the camera name as a second tap target, an optional green dot
 * and a divider below the row.
 */
@Composable
fun Item(
    checked: Boolean,
    title: String,
    endSpacer: Boolean,
    greenDot: Boolean,
    onSelected: (String) -> Unit = {},
    isConnect: Boolean,
    count: Int
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(59.dp),
        verticalAlignment = Alignment.Top
    ) {
        Column(modifier = Modifier.padding(top = 18.dp)) {
            IconButton(
                onClick = {
                    if(count != 1 && !checked){
                        onSelected(title)
                    }
                },
                modifier = Modifier.size(25.dp)
            ) {
                // With a single camera the radio always shows as on, whatever checked says.
                val checkBox =
                    if(count != 1){
                        if (checked) MaterialTheme.customScheme2.radio_on else MaterialTheme.customScheme2.radio_off
                    }else{
                        MaterialTheme.customScheme2.radio_on
                    }

                Image(
                    bitmap = ImageBitmap.imageResource(checkBox),
                    contentDescription = "check",
                    modifier = Modifier
                        .width(20.dp)
                        .height(20.dp)
                )
            }
        }

        // The name column has the same guard as the radio button and no ripple, because indication
        // is null.
        Column(
            modifier = Modifier
                .height(59.dp)
                .padding(start = 20.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        if(count != 1 && !checked){
                            onSelected(title)
                        }
                    }
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(18.dp))
            ButtonEng(
                title,
                modifier = Modifier
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
        // The dot needs both greenDot and isConnect. A checked row is not marked while the device
        // is disconnected.
        if (greenDot && isConnect) {
            Column(
                modifier = Modifier
                    .height(59.dp)
                    .padding(start = 10.dp)
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                Image(
                    bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.green_dot),
                    contentDescription = "check",
                    modifier = Modifier
                        .width(12.dp)
                        .height(16.dp)

                )
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
    // The 0.4 dp divider is placed after the Row, inside the list item. The caller sets endSpacer
    // to false for the last index, so the list does not end with a line.
    if (endSpacer) {
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.4.dp)
                .background(MaterialTheme.customScheme.colorLine)
        )
    }
}

/**
 * Builds a JSON array with one object per camera: name from model_name, version from fw_version,
 * and state set to the given state only for the camera whose camera_name matches
 * connectingCameraName, otherwise "notConnect". For example, cameras A and B with "A" and "remove"
 * give states "remove" and "notConnect".
 */
fun sendEventPairCameraListPost(allCameraList: List<Camera>, connectingCameraName: String, state: String) {
    // Any exception while building or posting is logged under the "PostHog" tag and not rethrown,
    // so callers continue normally.
    try {
        val allCameraListString = JSONArray()

        allCameraList.forEach {
            val cameraInfoObj = JSONObject()
            // 获取设备名字
            val camera = it
            cameraInfoObj.put("name", camera.model_name)
            // 当前软件版本
            cameraInfoObj.put("version", camera.fw_version)
            // 当前设备的连接状态
            val isConnect = (connectingCameraName == camera.camera_name)
            cameraInfoObj.put("state", if (isConnect) state else "notConnect")
            allCameraListString.put(cameraInfoObj)
        }

        // The array is sent as one serialized string. An empty camera list sends an empty array.
        FFPostHogTool.eventPairCameraListPost(allCameraListString.toString())
    } catch (e: Exception) {
        FFLog.e("PostHog", "sendEventPairCameraListPost error : ${e.message}")
    }
}
