/*
 * Runs a four-page firmware update flow on one screen: download, WLAN connect, transfer and camera
 * update. Each recomposition copies the progress from FirmwareTransferState into remembered
 * holders. Two LaunchedEffects move pageType forward: one watches the progress values and the
 * download-finished flag, the other watches wlanConnectResult. Checks inside composition turn
 * failed states into FirmwareErrorsDialog and report timings through fwupResultPostHog, using
 * rates from calculateBps. The button only raises a flag, and a later recomposition runs the
 * cancel work that fits the current page. FirmwarePageTitle, FirmwarePageBody and ProgressBar draw
 * the step header, the device diagram and the progress text.
 */
package screens.menu

import android.os.Environment
import android.os.StatFs
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.extension.networkEnabled
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareUpdateErrorType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import screens.botton.UnifyButton
import screens.common.Body2
import screens.common.Body3
import screens.common.FirmwareErrorsDialog
import screens.common.Header1
import screens.common.Subtitle1
import screens.common.SubtitleGrey
import screens.connect.BoxWithGifLoadImage
import styling.customScheme
import unnamed.ConnectViewModel
import util.stringResource

/**
 * Draws the page chosen by pageType and raises error dialogs from transferInfo.transferState,
 * network and storage checks and WLAN results. It also starts or stops download, transfer and WLAN
 * work through the callbacks and connectViewMode. Several of its reports and callbacks sit
 * directly in the composition body, so they run again on each recomposition that reaches them
 * while the same state holds. Callers must pass fresh state on every change, because every page
 * decision reads these parameters as they stand at that composition.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun FirmwareTransferScreen(
    firmwareTransferState: FirmwareTransferState,
    productVersion: String?,
    connectedName: String,
    connectedVersion: String,
    bleConnected: Boolean,
    bluetoothEnabled: Boolean,
    wlanEnabled: Boolean,
    wlanConnected: Boolean,
    isNetWorkConnect : Boolean,
    onBackClicked: () -> Unit = {},
    onBeforePage: () -> Unit = {},
    cancelDownLoad: () -> Unit = {},
    onStopTransferFirmware: () -> Unit = {},
    onStartTransferFirmware: () -> Unit = {},
    onConnectFailedScreen:(error:String)->Unit,
    connectViewMode: ConnectViewModel,
    errorHandling:(String, String, String)->Unit,
) {
    // Starts at Download and is only moved forward here. The WLAN effect sets WifiConnect or
    // Transfer, and the progress effect sets Update once transfer progress reaches 1.0.
    val pageType = remember { mutableStateOf(PageType.Download) }
    // Stays 0 until the progress effect sees a finished download with a full bar and no transfer
    // progress. That effect writes it again each time its condition holds on a rerun.
    val endDownLoadTime = remember { mutableLongStateOf(0) }
    // This is remembered, so it is read once when the screen is first composed. Every duration
    // measured from it starts at screen entry.
    val startTime = remember { System.currentTimeMillis() }
    // Stays 0 until the Transfer page composes. It is set once, when that page first composes.
    val transferStartTime = remember { mutableLongStateOf(0) }

    // These are read fresh on each recomposition, so every check below sees the caller's latest
    // download and transfer values.
    val downLoadInfo = firmwareTransferState.downLoadInfo
    val transferInfo = firmwareTransferState.transferInfo

    // These mirror the incoming values in Compose state so the progress LaunchedEffect can use
    // them as keys and rerun when they change.
    val downLoadFinish = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableFloatStateOf(0.0f) }
    val transferProgress = remember { mutableFloatStateOf(0.0f) }

    // Holds a download-phase error after its condition has passed, so the dialog stays until a
    // dialog button clears it. Null means no dialog.
    val errorDialog = remember { mutableStateOf<FirmwareUpdateErrorType?>(null) }

    // Set true once this screen asks connectViewMode to start WLAN. It stops a second start
    // request and decides whether cancelling on the WifiConnect page calls disconnectWLAN.
    val isWlanConnecting = remember { mutableStateOf(false) }
    // Written by the button's click handler and read later in the composition body, where the
    // page-specific cancel steps run.
    val needCancelDownLoad = remember { mutableStateOf(false) }

    // Overwritten on every recomposition, so the holders never keep a value the caller has
    // replaced. The one exception is the forced full bar set below for the current pass.
    downLoadFinish.value = downLoadInfo.downLoadFinish
    downloadProgress.floatValue = downLoadInfo.progress
    transferProgress.floatValue = transferInfo.progress

    // DL中にBLE切断された場合、１００％状態で止まってもうエラーになる。
    if (firmwareTransferState.isNeedConnectWlan && !wlanConnected) {
        // -1 is handled as its own value, outside the enum ordinals, and the error check below
        // leaves it out. Forcing the bar to 1.0 here lets the Download-page branch raise
        // FW_DOWNLOAD_BLE_DISCONNECTED when BLE is also down and no transfer has begun.
        if (transferInfo.transferState == -1) {
            downloadProgress.floatValue = 1.0f
        }
    }

    // Any transferState other than REQUESTING, WAITING_WLAN_CONNECTION, TRANSFERRING, COMPLETE or
    // -1 counts as a device-side failure. For example, the FW_UPDATE_NG_BATTERY_LOW ordinal shows
    // the battery dialog.
    if(transferInfo.transferState != FirmwareUpdateState.REQUESTING.ordinal &&
        transferInfo.transferState != FirmwareUpdateState.WAITING_WLAN_CONNECTION.ordinal &&
        transferInfo.transferState != FirmwareUpdateState.TRANSFERRING.ordinal &&
        transferInfo.transferState != FirmwareUpdateState.COMPLETE.ordinal &&
        transferInfo.transferState != -1){
        val endTime = System.currentTimeMillis()
        try {
            // Reports methodType 1 with code 6. The download rate uses totalSize over startTime to
            // endDownLoadTime, and the transfer rate uses the current transferSize over
            // transferStartTime to now.
            FFPostHogTool.fwupResultPostHog(
                methodType = 1,
                calculateBps (downLoadInfo.totalSize,startTime, endDownLoadTime.longValue).toInt() ,
                (endDownLoadTime.longValue - startTime).toInt(),
                0,
                calculateBps(transferInfo.transferSize.toInt(),
                    transferStartTime.longValue,
                    endTime
                ).toInt(),
                (endTime - transferStartTime.longValue).toInt(),
                "DL\u6e08\u307fFW\u30d5\u30a1\u30a4\u30eb\u306e\u8aad\u307f\u8fbc\u307f\u5931\u6557",
                6,
                null,
                connectedName,
                connectedVersion,
                productVersion ?: ""
            )
        } catch (e: Exception) {
            // A failed report is only logged, so the error dialog below still composes.
            FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
        }

        // Each listed ordinal maps to the error type with the same name. Any other failing ordinal
        // falls back to FW_UPDATE_NG_NO_REASON.
        val error = when(transferInfo.transferState){
            FirmwareUpdateState.FW_UPDATE_NG_NO_REASON.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_NO_REASON
            }
            FirmwareUpdateState.FW_UPDATE_NG_SYSTEM_BUSY.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_SYSTEM_BUSY
            }
            FirmwareUpdateState.FW_UPDATE_NG_BATTERY_LOW.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_BATTERY_LOW
            }
            FirmwareUpdateState.FW_UPDATE_NG_PRODUCT_NAME.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_PRODUCT_NAME
            }
            FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_NAME.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_NAME
            }
            FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_SIZE.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_FILE_SIZE
            }
            FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_FIRMWARE_VERSION
            }
            FirmwareUpdateState.FW_UPDATE_NG_HIGH_TEMPERATURE.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_HIGH_TEMPERATURE
            }
            FirmwareUpdateState.FW_UPDATE_NG_NO_MEDIA.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_NO_MEDIA
            }
            FirmwareUpdateState.FW_UPDATE_NG_USER_CANCEL.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_USER_CANCEL
            }
            FirmwareUpdateState.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA.ordinal->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA
            }
            else ->{
                FirmwareUpdateErrorType.FW_UPDATE_NG_NO_REASON
            }
        }
        // Only the third callback does anything: it leaves through onBackClicked. The other two
        // are empty lambdas.
        FirmwareErrorsDialog(error,
            {},
            {},
            {
                onBackClicked()
            })
    }

    // Losing WLAN while the camera reports TRANSFERRING counts as a transfer failure. It is
    // reported with code 9 and shown as FW_TRANSFER_WLAN_DISCONNECTED.
    if (transferInfo.transferState == FirmwareUpdateState.TRANSFERRING.ordinal) {
        if (!wlanConnected) {
            val endTime = System.currentTimeMillis()
            try {
                FFPostHogTool.fwupResultPostHog(
                    methodType = 1,
                    calculateBps (downLoadInfo.totalSize,startTime, endDownLoadTime.longValue).toInt() ,
                    (endDownLoadTime.longValue - startTime).toInt(),
                    0,
                    calculateBps(transferInfo.transferSize.toInt(),
                        transferStartTime.longValue,
                        endTime
                    ).toInt(),
                    (endTime - transferStartTime.longValue).toInt(),
                    "WLAN\u63a5\u7d9a\u5931\u6557",
                    9,
                    null,
                    connectedName,
                    connectedVersion,
                    productVersion ?: ""
                )
            } catch (e: Exception) {
                FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
            }
            FirmwareErrorsDialog(FirmwareUpdateErrorType.FW_TRANSFER_WLAN_DISCONNECTED,
                {},
                {
                },
                {
                    onBackClicked()
                })
        }
    }

    // ダイアログ
    if (pageType.value == PageType.Download) {
        // Download failures are only checked on the Download page and only while WLAN is not
        // connected.
        if (!wlanConnected) {
            val context = LocalContext.current
            // The defaults fit the network case, code 1. Later branches replace the code and the
            // message. errorCode stays null except in the network and system-failure branches.
            var fwupFailedType: FirmwareUpdateErrorType? = null
            var postPhoHogType = 0;
            var postHogMessage = "\u5916\u90e8\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u672a\u63a5\u7d9a"
            var errorCode : String? = null
            // The order of the else-if chain sets priority: network, then storage, then save
            // failure, then system failure, then BLE loss. Only the first matching condition is
            // reported. The network test passes on any of three inputs: a failed-download flag, no
            // network, or WLAN disabled while context.networkEnabled() is false.
            if(firmwareTransferState.isDownloadFailed || !isNetWorkConnect ||
                (!wlanEnabled && !context.networkEnabled())){
                // ネット未接続
                if(downLoadFinish.value){
                    // DL済みの場合はエラーにしない
                }else{
                    // Network loss is only an error while the download is unfinished. Once
                    // downLoadFinish is true, this branch matches but sets nothing, so the later
                    // checks are skipped too.
                    fwupFailedType = FirmwareUpdateErrorType.NETWORK_UNABLE
                    postPhoHogType = 1
                    errorCode = firmwareTransferState.downLoadResponseCode?.toString()
                }
            }else if(getAvailableInternalMemorySizeInMB() < downLoadInfo.totalSize){
                // デバイスストレージ不足。
                fwupFailedType = FirmwareUpdateErrorType.INSUFFICIENT_MEMORY
                postPhoHogType = 2
                postHogMessage = "\u30b9\u30c8\u30ec\u30fc\u30b8\u4e0d\u8db3"
            }else if(firmwareTransferState.isDownloadFirmwareSaveFailed){
                fwupFailedType = FirmwareUpdateErrorType.FAILED_SAVE_FIRMWARE
                postPhoHogType = 3
                postHogMessage = "FW\u30d5\u30a1\u30a4\u30eb\u4fdd\u5b58\u5931\u6557"
            } else if(firmwareTransferState.isDownloadSystemFailed){
                fwupFailedType = FirmwareUpdateErrorType.FW_DOWNLOAD_SYSTEM_ERROR
                // Passes fixed codes plus the downloaded size to errorHandling. It runs on each
                // recomposition that reaches this branch.
                errorHandling("154", "1023",downLoadInfo.downloadedSize.toString())
                postPhoHogType = 1
                errorCode = firmwareTransferState.downLoadResponseCode?.toString()
            }else if(downloadProgress.floatValue == 1.0f && !bleConnected && transferInfo.transferState == -1){
                // BLE未接続だけで、エラー画面を出す。
                fwupFailedType = FirmwareUpdateErrorType.FW_DOWNLOAD_BLE_DISCONNECTED
            }

            // Every error except BLE loss is reported with methodType 0 and cancels the download.
            // BLE loss only opens the dialog, whose exit goes to the previous page instead.
            if(fwupFailedType != null){
                // エラーの場合、DL キャンセル。
                if(fwupFailedType != FirmwareUpdateErrorType.FW_DOWNLOAD_BLE_DISCONNECTED) {
                    val endTime = System.currentTimeMillis()
                    try {
                        FFPostHogTool.fwupResultPostHog(
                            methodType = 0,
                            calculateBps(downLoadInfo.downloadedSize,startTime, endTime).toInt() ,
                            (endTime - startTime).toInt(),
                            null,
                            null,
                            null,
                            postHogMessage,
                            postPhoHogType,
                            if (postPhoHogType == 1){errorCode} else null,
                            connectedName,
                            connectedVersion,
                            productVersion ?: ""
                        )
                    } catch (e: Exception) {
                        FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
                    }
                    cancelDownLoad()
                }
                // Storing the type keeps the dialog shown even if the failing condition clears on
                // a later recomposition.
                errorDialog.value = fwupFailedType
            }
        }
    }

    // ダイアログ
    errorDialog.value?.let { type ->
        FirmwareErrorsDialog(type,
            {},
            {
                // The second callback only closes the dialog and stays on this page.
                errorDialog.value = null
            },
            {
                // The check reads errorDialog before it is cleared below. BLE loss returns to the
                // previous page, and every other error leaves through onBackClicked.
                if(errorDialog.value != FirmwareUpdateErrorType.FW_DOWNLOAD_BLE_DISCONNECTED){
                    onBackClicked()
                }else{
                    onBeforePage()
                }
                errorDialog.value = null
            })
    }

    // This re-runs whenever either progress value or the download's end changes (the download
    // bar can be full before the download has ended). Other state is read as it is then.
    LaunchedEffect(downloadProgress.floatValue,transferProgress.floatValue,downLoadFinish.value){
        // The body reads the values current when the effect runs. A change to any key cancels the
        // running block and starts it again.
        withContext(Dispatchers.Default){
            // DL完了後、転送を開始する
            if (downLoadFinish.value && downloadProgress.floatValue == 1.0f && transferProgress.floatValue == 0.0f) {
                // Marks the end of the download. The rate and duration reports compare it with
                // startTime.
                endDownLoadTime.longValue = System.currentTimeMillis()
                // The transfer is only started when WLAN is needed, BLE is up and WLAN is not yet
                // connected.
                if (firmwareTransferState.isNeedConnectWlan && bleConnected && !wlanConnected) {
                    onStartTransferFirmware()
                }
            }
            // 転送完了でアップデート画面へ
            if (transferProgress.floatValue == 1.0f) {
                // Full transfer progress is the only path to the Update page.
                pageType.value = PageType.Update
            }
        }
    }

    // Read at composition so the WLAN effect can pass it to startConnectWlan.
    val context = LocalContext.current

    // WLAN接続の処理状況
    LaunchedEffect(firmwareTransferState.wlanConnectResult) {
        // Keyed by wlanConnectResult, so each new result reruns this mapping once. A repeated
        // equal value does not rerun it.
        when(firmwareTransferState.wlanConnectResult){
            WlanConnectResult.WLAN_START_CONNECT ->{
                pageType.value = PageType.WifiConnect
                val req = FunctionRequest.FUNCTION_REQUEST_FIRMWARE_UPDATE
                // The isWlanConnecting guard means a repeated WLAN_START_CONNECT result does not
                // start a second connection. No request is sent while BLE is down.
                if(!isWlanConnecting.value && bleConnected){
                    isWlanConnecting.value = true
                    connectViewMode.startConnectWlan(context,  req)
                }
            }
            WlanConnectResult.WLAN_CONNECTED ->{
                pageType.value = PageType.Transfer
            }
            // Connection failures only open the failure screen from the WifiConnect page. A VPN
            // socket failure passes its reason name, and the other errors pass an empty string.
            WlanConnectResult.REASON_SOCKET_VPN_FAILED ->{
                if(pageType.value == PageType.WifiConnect) {
                    onConnectFailedScreen("REASON_SOCKET_VPN_FAILED")
                }
            }
            WlanConnectResult.WLAN_CONNECT_ERROR,
            WlanConnectResult.WLAN_DISCONNECTING ->{
                if(pageType.value == PageType.WifiConnect) {
                    onConnectFailedScreen("")
                }
            }
            else ->{}
        }
    }

    // 画面表示
    Column(
        modifier = Modifier
            .background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title strip and the body follow pageType, so they switch together with the button
        // and the progress area below.
        FirmwarePageTitle(pageType.value)
        FirmwarePageBody(pageType.value)

        // Each branch draws its own content while composing and ends with the button label, so the
        // when yields that label string.
        val buttonName = when(pageType.value){
            PageType.Download, PageType.WifiConnect, PageType.Transfer ->{
                if(pageType.value == PageType.Download){
                    // The screen name is sent on every recomposition of these pages, not only on
                    // entry.
                    FFPostHogTool.notifyScreen("fwup-fwDownloading-01")
                }else{
                    FFPostHogTool.notifyScreen("fwup-fwTransfering-01")
                }

                // Transfer timing starts from the first composition of the Transfer page.
                if(pageType.value == PageType.Transfer && transferStartTime.longValue == 0L){
                    transferStartTime.longValue = System.currentTimeMillis()
                }

                // WifiConnect shows no bar. Download and Transfer each show their own sizes and
                // progress.
                if(pageType.value != PageType.WifiConnect) {
                    ProgressBar(
                        when(pageType.value){
                            PageType.Download ->{
                                // Gives text such as "12MB / 40MB", built from downloadedSize and
                                // totalSize.
                                downLoadInfo.downloadedSize.toString()  + "MB / " + downLoadInfo.totalSize + "MB"
                            }
                            else -> {
                                transferInfo.transferSize.toString()  + "MB / " + transferInfo.totalSize + "MB"
                            }
                        },
                        when(pageType.value){
                            PageType.Download ->{
                                downLoadInfo.progress
                            }
                            else -> {
                                transferInfo.progress
                            }
                        }
                    )
                }
                // All three in-progress pages share the cancel label.
                stringResource(id = R.string.fwup_dl_cancel)
            } PageType.Update ->{
                // Reports the successful result, with 1 as the fourth argument. Unlike the failure
                // reports, the transfer rate here uses the full totalSize.
                val endTime = System.currentTimeMillis()
                try {
                    FFPostHogTool.fwupResultPostHog(
                        methodType = 1,
                        calculateBps (downLoadInfo.totalSize,startTime, endDownLoadTime.longValue).toInt() ,
                        (endDownLoadTime.longValue - startTime).toInt(),
                        1,
                        calculateBps(transferInfo.totalSize.toInt(),
                            transferStartTime.longValue,
                            endTime
                        ).toInt(),
                        (endTime - transferStartTime.longValue).toInt(),
                        null,
                        null,
                        null,
                        connectedName,
                        connectedVersion,
                        productVersion ?: ""
                    )
                } catch (e: Exception) {
                    FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
                }

                FFPostHogTool.notifyScreen("fwup-cameraUpdating-01")
                // Clears the isFWUpdateScreen flag on the shared connectivity state once the
                // camera has taken the firmware.
                DKMPApp.InternetConnectivityState.isFWUpdateScreen = false
                // カメラのファームウェア更新
                Box(modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopCenter){
                    // The Update page draws its own camera image, because FirmwarePageBody leaves
                    // the device diagram out for Update.
                    Image(
                        painter = painterResource(id = MaterialTheme.customScheme.fw_update_camera),
                        contentDescription = null,
                        modifier = Modifier
                            .width(200.dp)
                            .height(144.dp)
                    )
                }

                Body2( stringResource(id = R.string.fwup_update_note),
                    modifier = Modifier
                        .padding(start = 32.dp, top = 8.dp, end = 32.dp))

                // This label goes with onBeforePage in the click handler below.
                stringResource(id = R.string.fwup_update_ok)
            }
        }

        UnifyButton(buttonName) {
            when(pageType.value){
                PageType.Download, PageType.WifiConnect, PageType.Transfer ->{
                    FFPostHogTool.notifyButton("fwup-download-01-001")
                    // The click only sets the flag. The cancel steps run in the composition body
                    // when the flag is read as true.
                    needCancelDownLoad.value = true
                }
                PageType.Update ->{
                    FFPostHogTool.notifyButton("fwup-cameraUpdating-01-001")
                    // On the Update page the button only moves back a page, with no report or
                    // cancel.
                    onBeforePage()
                }
            }
        }

        // The flag is cleared straight after onBackClicked, so one click runs the cancel steps
        // once. pageType is then read to choose the cleanup for the page the user was on.
        if(needCancelDownLoad.value){
            onBackClicked()
            needCancelDownLoad.value = false
            val endTime = System.currentTimeMillis()
            if(pageType.value == PageType.Download) {
                // DLを中断する。
                try {
                    // Reports methodType 2 with the size downloaded so far over the time since
                    // screen entry. cancelDownLoad then stops the download.
                    FFPostHogTool.fwupResultPostHog(
                        methodType = 2,
                        calculateBps (downLoadInfo.downloadedSize,startTime, endTime).toInt() ,
                        (endTime - startTime).toInt(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        connectedName,
                        connectedVersion,
                        productVersion ?: ""
                    )
                } catch (e: Exception) {
                    FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
                }
                cancelDownLoad()
            }else if(pageType.value == PageType.Transfer){
                try {
                    // Reports methodType 1 with 2 as the fourth argument, using the partial
                    // transferSize. onStopTransferFirmware then stops the transfer.
                    FFPostHogTool.fwupResultPostHog(
                        methodType = 1,
                        calculateBps (downLoadInfo.downloadedSize,startTime, endDownLoadTime.longValue).toInt() ,
                        (endDownLoadTime.longValue - startTime).toInt(),
                        2,
                        calculateBps(transferInfo.transferSize.toInt(),
                            transferStartTime.longValue,
                            endTime
                        ).toInt(),
                        (endTime - transferStartTime.longValue).toInt(),
                        null,
                        null,
                        null,
                        connectedName,
                        connectedVersion,
                        productVersion ?: ""
                    )
                } catch (e: Exception) {
                    FFLog.d("fwupResultPostHog", "FAILED: " + e.message)
                }

                onStopTransferFirmware()
            } else if(pageType.value == PageType.WifiConnect){
                // WLAN接続を停止
                if(isWlanConnecting.value){
                    // disconnectWLAN is only called if this screen began connecting. Its callback
                    // passes fixed codes to errorHandling.
                    connectViewMode.disconnectWLAN{
                        errorHandling("100", "0001","3")
                    }
                }
                // The shared connecting flag is cleared even when no disconnect was requested.
                DKMPApp.InternetConnectivityState.isWlanConnecting = false
            }
        }
    }
}

/**
 * Shows each page's title and description. For every page but Update, it also draws a cloud, phone
 * and camera row, with the sending animation between cloud and phone on Download and between phone
 * and camera on Transfer and WifiConnect.
 */
@Composable
private fun FirmwarePageBody(
    type: PageType
) {

    // 文字列
    val (title, desc) = when (type) {
        PageType.Download -> stringResource(id = R.string.fwup_dl_title) to stringResource(id = R.string.fwup_dl_desc)
        PageType.WifiConnect -> stringResource(id = R.string.fwup_wifi_android_title) to stringResource(id = R.string.fwup_wifi_android_desc)
        PageType.Transfer -> stringResource(id = R.string.fwup_send_title) to stringResource(id = R.string.fwup_send_desc)
        PageType.Update -> stringResource(id = R.string.fwup_update_title) to stringResource(id = R.string.fwup_update_desc)
    }

    Header1(
        text = title,
        modifier = Modifier
            .padding(start = 32.dp, top = 20.dp, end = 32.dp)
    )

    Body2( text = desc,
        modifier = Modifier
            .padding(start = 32.dp, top = 8.dp, end = 32.dp))

    // ３つのデバイスの図
    if (type != PageType.Update) {
        // Update gets no diagram here, since its camera image is drawn by FirmwareTransferScreen.
        Box(modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopCenter){
            Row(
                modifier = Modifier
                    .padding(start = 32.dp, top = 20.dp, end = 32.dp)
                    .height(164.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                Image( bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.update_cloud),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 42.dp)
                        .width(80.dp)
                        .height(80.dp)
                )

                if (type == PageType.Download) {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp, top = 82.dp)
                            .width(28.dp)
                            .height(5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        BoxWithGifLoadImage(
                            MaterialTheme.customScheme.sending_animaton,
                            Modifier
                                .height(5.dp)
                                .width(25.dp)
                        )
                    }
                }

                // The phone's start padding keeps the gap equal with or without the animation.
                // After the animation row, 8dp is enough. Without it, 44dp = 8dp padding + 28dp
                // row + 8dp replaces the row.
                Image( bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.update_phone),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            start = if (type == PageType.Download) 8.dp else {
                                44.dp
                            }, top = 20.dp
                        )
                        .width(64.dp)
                        .height(124.dp)
                )

                if (type == PageType.Transfer || type == PageType.WifiConnect) {
                    Row(
                        modifier = Modifier
                            .padding(start = 8.dp, top = 82.dp)
                            .width(28.dp)
                            .height(5.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        BoxWithGifLoadImage(
                            MaterialTheme.customScheme.sending_animaton,
                            Modifier
                                .height(5.dp)
                                .width(25.dp)
                        )
                    }
                }

                // The camera follows the same spacing rule, 8dp after an animation and 44dp when
                // none sits before it.
                Image( bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.update_camera),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            start = if (type == PageType.Transfer || type == PageType.WifiConnect) {
                                8.dp
                            } else {
                                44.dp
                            }, top = 42.dp
                        )
                        .width(80.dp)
                        .height(80.dp)
                )
            }
        }
    }
}

/**
 * Draws the step header: download, arrow, send, arrow, update. The current step uses Subtitle1 and
 * the others use SubtitleGrey. WifiConnect highlights the send step, the same as Transfer.
 */
@Composable
private fun FirmwarePageTitle(
    type: PageType
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(44.dp),
        contentAlignment = Alignment.TopCenter) {

        Row(
            modifier = Modifier
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // ダウンロード
            if (type == PageType.Download) {
                Subtitle1(
                    text = stringResource(id = R.string.fwup_send_download),
                    modifier = Modifier
                )
            } else {
                SubtitleGrey(
                    text = stringResource(id = R.string.fwup_send_download),
                    modifier = Modifier
                )
            }

            Spacer(modifier = Modifier.width(4.dp))
            // サイン１
            Box(
                modifier = Modifier
                    .graphicsLayer( alpha = if(type == PageType.Download){0.5f}else{1f}),
                contentAlignment = Alignment.Center){
                // The first arrow is drawn at half alpha on Download and at full alpha on later
                // pages.
                Image(
                    painter = painterResource(id = MaterialTheme.customScheme.nextto),
                    contentDescription = null,
                    modifier = Modifier
                        .padding( top = 4.dp)
                        .width(16.dp)
                        .height(16.dp))
            }

            Spacer(modifier = Modifier.width(4.dp))

            // 送信
            if (type == PageType.Transfer || type == PageType.WifiConnect) {
                Subtitle1(
                    text = stringResource(id = R.string.fwup_send_send),
                    modifier = Modifier
                )
            } else {
                // Here SubtitleGrey gets 0.5 as its third argument on Download and 1 on Update.
                SubtitleGrey(
                    stringResource(id = R.string.fwup_send_send),
                    Modifier,
                    if(type == PageType.Download){0.5f}else{1f}
                )
            }

            Spacer(modifier = Modifier.width(4.dp))
            // サイン２
            Box(
                modifier = Modifier
                    .graphicsLayer( alpha = if( PageType.Update == type){1.0f}else{0.5f}),
                contentAlignment = Alignment.Center){
                // The second arrow is drawn at full alpha only on Update.
                Image(
                    painter = painterResource(id = MaterialTheme.customScheme.nextto),
                    contentDescription = null,
                    modifier = Modifier
                        .padding( top = 4.dp)
                        .width(16.dp)
                        .height(16.dp))
            }

            Spacer(modifier = Modifier.width(4.dp))

            // アップデート
            if (PageType.Update == type) {
                Subtitle1(
                    text = stringResource(id = R.string.fwup_send_update),
                    modifier = Modifier
                )
            } else {
                SubtitleGrey(
                    stringResource(id = R.string.fwup_send_update),
                    Modifier,
                    0.5f
                )
            }
        }
    }
}

/**
 * The bar and the text are laid over each other in one Box, and the text's 10dp top padding puts
 * it below the 6dp bar.
 */
@Composable
private fun ProgressBar(text: String,progress: Float){
    // プログレスバーと進捗の文字列
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 20.dp),
        contentAlignment = Alignment.TopCenter){
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Material3 draws this lambda's value as the filled fraction, where 1.0 is full, so
            // callers pass progress in that range.
            LinearProgressIndicator(
                progress = {
                    progress
                },
                modifier = Modifier
                    .width(150.dp)
                    .height(6.dp),
                color = MaterialTheme.customScheme.colorPrimary,
                trackColor = MaterialTheme.customScheme.colorGray_2
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Body3( text = text,
                modifier = Modifier
                    .padding(top = 10.dp))
        }
    }
}


/**
 * Multiplies the count by 1048576*8, so a count given in MB comes out as bits per second. For
 * example, 2 over 0 to 4000 ms gives 16777216 / 4.0 = 4194304.0.
 */
fun calculateBps(bytes: Int, startTimeMs: Long, endTimeMs: Long): Double {
    // Equal timestamps give a duration of 0. In Double math that yields Infinity, or NaN when the
    // count is 0. Callers' toInt() turns those into Int.MAX_VALUE and 0.
    val durationInSeconds = (endTimeMs - startTimeMs)/1000.0
    val mbToBytes = 1048576*8
    return bytes * mbToBytes / durationInSeconds
}

/**
 * Free bytes on the data partition are the block size times the available blocks, divided by
 * 1000*1000. For example, 4096 * 250000 = 1,024,000,000 bytes gives 1024.
 */
private fun getAvailableInternalMemorySizeInMB(): Long {
    val path = Environment.getDataDirectory()
    val stat = StatFs(path.path)
    val blockSize = stat.blockSizeLong
    val availableBlocks = stat.availableBlocksLong
    // バイト単位での空き容量をMBに変換
    return (blockSize * availableBlocks) / (1000 * 1000)
}
