package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.HandlerThread
import androidx.core.os.HandlerCompat
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.FunctionVersionInfo
import com.elsadex.SDK.SdkAPINumber
import com.elsadex.SDK.SdkErrorNumber
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.toFunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.CameraState
import com.elsadex.x_half.shared.logic.wrapper.common.DownloadItem
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkEventType
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.interface_.FFAbsSdkWrapperCameraManager
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import okhttp3.internal.toHexString

// Drives the camera connection: a dedicated handler thread processes SdkWrapperEvent messages,
// the session callback receives events from the camera SDK and the network callback follows the WLAN state.
class SdkWrapperHandler(val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager, private val sdkWrapperCameraManager: FFAbsSdkWrapperCameraManager) {
    companion object

    private var downloadCount = 0
    private var downloadHandle: Int? = null
    private var functionRequest: UShort? = null

    private val eventHandler: Handler = HandlerThread("EventHandler").let { thread ->
        thread.start()
        HandlerCompat.createAsync(thread.looper) { message ->
            when (message.what) {
                SdkWrapperEvent.BT_CONNECTION_ADD_REQUEST.ordinal -> {
                    val smartPhoneInfo = message.obj as SmartPhoneInfo
                    FFLog.d("Wrapper debug", "BT_CONNECTION_ADD_REQUEST")
                    addBluetoothConnectionRequest(smartPhoneInfo)
                }
                SdkWrapperEvent.BT_CONNECTION_SEARCH_CAMERA.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_SEARCH_CAMERA")
                    sdkWrapperConnectivityManager.launch {
                        BleSdkWrapperManager.startScan { cameraInfo ->
                            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal, cameraInfo))
                        }
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_HANDLE_SCAN_RESULT")
                    checkBluetoothScanResult(message.obj as CameraInfo)
                }
                SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_CANCEL_SEARCH")
                    sdkWrapperConnectivityManager.launch {
                        BleSdkWrapperManager.stopScan()
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_CONNECT")
                    val cameraInfo = message.obj as CameraInfo
                    // runBlocking keeps the event thread busy until the BLE connect returns, so
                    // messages sent meanwhile wait in the queue.
                    runBlocking {
                        BleSdkWrapperManager.connect(cameraInfo)
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION.ordinal -> {
                    val cameraInfo = message.obj as CameraInfo
                    BleSdkWrapperManager.monitorLocationSyncRequired(cameraInfo) { required ->
                        sdkWrapperConnectivityManager.updateLocationSyncRequired(required)
                    }
                    BleSdkWrapperManager.monitorCameraLocationSyncSettingChange(cameraInfo) { enabled ->
                        sdkWrapperConnectivityManager.updateLocationSyncSetting(enabled)
                    }
                    BleSdkWrapperManager.monitorCameraSSIDNameChange(cameraInfo) { ssidName ->
                        FFLog.d("Android Platform Wireless", "Camera SSID name changed: $ssidName")
                    }
                    FFLog.d("Android Platform Wireless", "Registering secondary notifications for camera: ${cameraInfo.name}")
                    sdkWrapperConnectivityManager.launch {
                        sdkWrapperConnectivityManager.registerSecondaryNotification(cameraInfo)
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_DISCONNECT")
                    sdkWrapperConnectivityManager.launch {
                        BleSdkWrapperManager.disconnect()
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_TIMEOUT")
                    sdkWrapperConnectivityManager.launch {
                        BleSdkWrapperManager.cancelConnect()
                    }
                }
                SdkWrapperEvent.WLAN_CONNECTION_FUNCTION_REQUEST.ordinal -> {
                    sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.REQUESTING, ReasonCode.REASON_USER_TRIGGER)
                    // The request is sent only when a BLE camera is connected, and only to the
                    // first one in the list; the state has already moved to REQUESTING either way.
                    BleSdkWrapperManager.connectedCameraList.getOrNull(0)?.let { cameraInfo ->
                        functionRequest = message.arg1.toUShort()
                        functionRequest?.toFunctionRequest()?.let { request ->
                            sdkWrapperConnectivityManager.launch {
                                BleSdkWrapperManager.requestFunction(cameraInfo, request)
                            }
                        }
                    }
                }
                SdkWrapperEvent.WLAN_CONNECTION_REQUEST_NETWORK.ordinal -> {
                    sdkWrapperConnectivityManager.launch {
                        sdkWrapperConnectivityManager.requestNetwork(mNetworkCallback)
                    }
                }
                SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal -> {
                    val network = message.obj as Network
                    openSession(sdkWrapperConnectivityManager.context, network)
                }
                SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal -> {
                    // Pending messages and download items are cleared before the DISCONNECTED
                    // state is reported, so no queued work runs on a lost link.
                    clearMessageAndDownloadItem()
                    sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.DISCONNECTED, sdkWrapperConnectivityManager.disconnectReason)
                }
                SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal -> {
                    internalStopWLANConnection(message.obj as Context, ReasonCode.REASON_USER_TRIGGER)
                }
                SdkWrapperEvent.CAMERA_PREVIEW_START.ordinal -> {
                    // Each SDK step must return 0; on the first failure the WLAN connection is
                    // stopped with the SDK reason and the later steps are skipped.
                    val setFunctionModeRet = WlanWrapper().SDK_SetFunctionMode(20)
                    FFLog.d("Android Platform Wireless", "SDK_SetFunctionMode ret = $setFunctionModeRet")
                    if (setFunctionModeRet != 0) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_SetFunctionMode")
                        FFLog.d("Android Platform Wireless", "SDK_SetFunctionMode result = $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                        return@createAsync true
                    }
                    val functionVersionInfo = FunctionVersionInfo()
                    // The version read for function 57128 is written straight back, so the session
                    // uses the version the camera reports.
                    FFLog.d("Android Platform Wireless", "SDK_GetFunctionVersion ret = ${WlanWrapper().SDK_GetFunctionVersion(57128, functionVersionInfo)},function version info:${functionVersionInfo.version}")
                    val setFunctionVersionRet = WlanWrapper().SDK_SetFunctionVersion(57128, functionVersionInfo.version.toInt())
                    FFLog.d("Android Platform Wireless", "SDK_SetFunctionVersion ret = $setFunctionVersionRet")
                    if (setFunctionVersionRet != 0) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_SetFunctionVersion")
                        FFLog.d("Android Platform Wireless", "SDK_SetFunctionVersion result = $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                        return@createAsync true
                    }
                    if (getSearchModeDescAll() != ResultCode.RESULT_SUCCESS) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_GetSearchModeDescAll")
                        FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                    }
                }
                SdkWrapperEvent.CAMERA_PREVIEW_RELOAD.ordinal -> {
                    if (getSearchModeDescAll() != ResultCode.RESULT_SUCCESS) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_GetSearchModeDescAll")
                        FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                    }
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_REQUEST.ordinal -> {
                    val request = message.obj as FirmwareUpdateRequest
                    sdkWrapperConnectivityManager.connectedCameraInfo?.let { cameraInfo ->
                        sdkWrapperConnectivityManager.launch {
                            BleSdkWrapperManager.requestFirmwareUpdate(cameraInfo, request)
                        }
                    }
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_START.ordinal -> {
                    transmitFirmWareFile(sdkWrapperConnectivityManager.context)
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE.ordinal -> {
                    continueTransmitFirmWareFile(sdkWrapperConnectivityManager.context)
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_INTERRUPT.ordinal -> {
                    // Marks the request finished, so a transfer that checks the flag stops sending
                    // further parts.
                    sdkWrapperConnectivityManager.firmwareUpdateRequest?.isFinished = true
                }
                SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal -> {
                    val downloadItem = message.obj as DownloadItem
                    downloadItems.add(downloadItem)
                    FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_ADD_ITEM,Number of DownloadItems: ${downloadItems.size}")
                    for (item in downloadItems) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_ADD_ITEM,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                    }
                    // A new item starts a download only when nothing is running and no interrupt
                    // is pending; otherwise it waits in the queue for the COMPLETE or INTERRUPT
                    // handling.
                    if (!isDownloading() && !checkHasDownloadInterrupt()) {
                        startDownload()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal -> {
                    downloadItems.firstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_START,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_START,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        if (item.isImage()) {
                            startDownloadImage(item)
                        } else if (item.isLog()) {
                            startDownloadLog(item)
                        } else if (item.isCompressedImage()) {
                            startDownloadCompressedImage(item)
                        }
                        // The watchdog is armed only when a head item exists, and each RECEIVING
                        // event resets it.
                        setDownloadWatchDog()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal -> {
                    val offset = message.obj as Long
                    downloadItems.firstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_RECEIVING,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_RECEIVING,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        FFLog.d("Android Platform Wireless", "Downloading ${item.info.strInternalName}")
                        val format = item.info.format
                        // The length is the new offset minus the item's last saved offset, so with
                        // item.offset 4096 and offset 6144, 2048 bytes are taken from the front of
                        // item.data.
                        val length = (offset - item.offset).toInt()
                        when (format) {
                            8 -> {
                                saveReceivedImageData(sdkWrapperConnectivityManager.context, item.info.strInternalName, item.data.copyOfRange(0, length))
                                item.offset = offset
                                FFLog.d("Android Platform Wireless", "Offset: $offset, it.offset: ${item.offset}, it.data.size: ${item.data.size}")
                            }
                            9 -> {
                                saveReceivedLogData(sdkWrapperConnectivityManager.context, item.info.strInternalName, length, item.data.copyOfRange(0, length))
                                // For format 9 the saved offset stays 6 behind the reported one,
                                // so the next chunk length comes out 6 larger than the raw offset
                                // difference.
                                item.offset = offset - 6
                            }
                        }
                    }
                    resetDownloadWatchDog()
                }
                SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal -> {
                    val offset = message.obj as Long
                    // The head item is removed before it is saved, so even a completion that is
                    // not written still advances the queue to the next item.
                    downloadItems.removeFirstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        FFLog.d("Android Platform Wireless", "Download ${item.info.strInternalName} complete.")
                        val format = item.info.format
                        // This subtraction uses the offset last stored by FILE_DOWNLOAD_RECEIVING,
                        // so only the bytes after the last partial save are written here.
                        val length = (offset - item.offset).toInt()
                        if (format == 9) {
                            val logFile = File(sdkWrapperConnectivityManager.context.filesDir, "${item.info.strInternalName}.gz")
                            // Any earlier .gz with the same name is deleted first, so the log
                            // saved next does not get mixed with stale data.
                            if (logFile.exists()) {
                                FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,LogFile.delete")
                                logFile.delete()
                            }
                            saveReceivedLogData(sdkWrapperConnectivityManager.context, item.info.strInternalName, length, item.data.copyOfRange(0, length))
                            // Callbacks run on a new thread so the event thread is not blocked;
                            // the temp file is removed only after the callback returns.
                            Thread {
                                item.logDownloadCallback(ResultCode.RESULT_SUCCESS, item.handle, item.info.strInternalName)
                                removeDownloadedLogData(sdkWrapperConnectivityManager.context, item.info.strInternalName)
                            }.start()
                        } else if (item.isImage()) {
                            // An image whose data is not ready is dropped from the queue without
                            // being saved and without a callback, and downloadCount does not
                            // change.
                            if (item.isDataReady()) {
                                FFLog.d("Android Platform Wireless", "Offset: $offset, it.offset: ${item.offset}, it.data.size: ${item.data.size}")
                                saveReceivedImageData(sdkWrapperConnectivityManager.context, item.info.strInternalName, item.data.copyOfRange(0, length))
                                Thread {
                                    item.imageDownloadCallback(ResultCode.RESULT_SUCCESS, item.handle, ImageInfo().apply {
                                        hImage = item.info.hImage
                                        strInternalName = item.info.strInternalName
                                        strCaptureDateTime = item.info.strCaptureDateTime
                                        strModificationDateTime = item.info.strModificationDateTime
                                        format = item.info.format
                                        formatThumbnail = item.info.formatThumbnail
                                        dataSize = item.info.dataSize
                                        dataSizeThumbnail = item.info.dataSizeThumbnail
                                        pixelWidth = item.info.pixelWidth
                                        pixelHeight = item.info.pixelHeight
                                        pixelWidthThumbnail = item.info.pixelWidthThumbnail
                                        pixelHeightThumbnail = item.info.pixelHeightThumbnail
                                        orientation = item.info.orientation
                                        keywords = item.info.keywords
                                        realFileFormat = item.info.realFileFormat
                                        rating = item.info.rating
                                        protectionStatus = item.info.protectionStatus
                                        option = item.info.option
                                        hFFiletype = item.info.hFFiletype
                                        filmSet = item.info.filmSet
                                        filmSts = item.info.filmSts
                                        filmCnt = item.info.filmCnt
                                        strInternalName = item.info.strInternalName
                                    }, "temp/${item.info.strInternalName}")
                                    removeDownloadedLogData(sdkWrapperConnectivityManager.context, "temp/${item.info.strInternalName}")
                                }.start()
                                downloadCount++
                            }
                        } else if (item.isCompressedImage() && item.isDataReady()) {
                            FFLog.d("Android Platform Wireless", "Offset: $offset, it.offset: ${item.offset}, it.data.size: ${item.data.size}")
                            saveReceivedImageData(sdkWrapperConnectivityManager.context, item.info.strInternalName, item.data.copyOfRange(0, length))
                            Thread {
                                item.compressedImageDownloadCallback(ResultCode.RESULT_SUCCESS, item.handle, ImageInfo().apply {
                                    hImage = item.info.hImage
                                    strInternalName = item.info.strInternalName
                                    strCaptureDateTime = item.info.strCaptureDateTime
                                    strModificationDateTime = item.info.strModificationDateTime
                                    format = item.info.format
                                    formatThumbnail = item.info.formatThumbnail
                                    dataSize = item.info.dataSize
                                    dataSizeThumbnail = item.info.dataSizeThumbnail
                                    pixelWidth = item.info.pixelWidth
                                    pixelHeight = item.info.pixelHeight
                                    pixelWidthThumbnail = item.info.pixelWidthThumbnail
                                    pixelHeightThumbnail = item.info.pixelHeightThumbnail
                                    orientation = item.info.orientation
                                    keywords = item.info.keywords
                                    realFileFormat = item.info.realFileFormat
                                    rating = item.info.rating
                                    protectionStatus = item.info.protectionStatus
                                    option = item.info.option
                                    hFFiletype = item.info.hFFiletype
                                    filmSet = item.info.filmSet
                                    filmSts = item.info.filmSts
                                    filmCnt = item.info.filmCnt
                                    strInternalName = item.info.strInternalName
                                }, "temp/${item.info.strInternalName}")
                                removeDownloadedLogData(sdkWrapperConnectivityManager.context, "temp/${item.info.strInternalName}")
                            }.start()
                            // Forced compression is turned off again after each compressed-image
                            // download, so the next item is fetched in the normal way.
                            WlanWrapper().SDK_SetImageForceCompression(0)
                        }
                    }
                    // The interrupt timer and the watchdog are both cancelled before the next item
                    // starts, so their timeouts do not carry over to it.
                    cancelDownloadInterrupt()
                    cancelDownloadWatchDog()
                    if (downloadItems.isNotEmpty()) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE_END,Number of DownloadItems: ${downloadItems.size}")
                        for (item in downloadItems) {
                            FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE_END,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        }
                        startDownload()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal -> {
                    // The interrupted head item is dropped and its partial temp file deleted, so a
                    // retry starts from an empty file.
                    val interruptedItem = downloadItems.removeFirstOrNull()
                    FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT,Number of DownloadItems: ${downloadItems.size}")
                    for (item in downloadItems) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                    }
                    interruptedItem?.let { item ->
                        val tempFile = File(sdkWrapperConnectivityManager.context.filesDir, "temp/${item.info.strInternalName}")
                        if (tempFile.exists()) {
                            val deleted = tempFile.delete()
                            FFLog.d("Android Platform Wireless", "Temporary file ${tempFile.name} deleted: $deleted")
                        }
                    }
                    cancelDownloadWatchDog()
                    if (downloadItems.isNotEmpty()) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT_END,Number of DownloadItems: ${downloadItems.size}")
                        for (item in downloadItems) {
                            FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT_END,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        }
                        // The next download starts only if no interrupt is still pending, matching
                        // the check in FILE_DOWNLOAD_ADD_ITEM.
                        if (!checkHasDownloadInterrupt()) {
                            startDownload()
                        }
                    }
                }
            }
            true
        }
    }

//<editor-fold desc="Camera Session">
    private var ptpSessionCallBack: (hCamera: Int, eventType: Int, param1: Int, param2: Int, param3: String, param4: Long) -> Int =
        { hCamera, eventType, param1, param2, param3, param4 ->
            FFLog.d("Android Platform Wireless", "hCamera = ${hCamera.toHexString()},eventType = $eventType, param1 = ${param1.toHexString()}, param2 = $param2, param3 = $param3, param4 = $param4.")
            var callbackResult = 0
            when (eventType) {
                SdkEventType.ERROR.value -> {
                    val sdkApiNumber = SdkAPINumber()
                    val sdkErrorNumber = SdkErrorNumber()
                    WlanWrapper().SDK_GetSdkErrorNumber(sdkApiNumber, sdkErrorNumber)
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.ERROR sdkApiNumber ${sdkApiNumber.apiCode}sdkErrorNumber ${sdkErrorNumber.errorCode}")
                    val errorNumberInfo = ErrorNumberInfo()
                    WlanWrapper().SDK_GetErrorNumber(errorNumberInfo)
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.ERROR errorNumber ${errorNumberInfo.errCode}")
                    handleErrorNumber(errorNumberInfo)
                }
                SdkEventType.RECEIVE_COMPLETE.value -> {
                    // RECEIVE_COMPLETE is only honoured when the handle from RECEIVE_START matches
                    // the head of the queue, so a completion for another transfer never finishes
                    // the current item.
                    if (downloadItems.isNotEmpty() && downloadHandle == downloadItems.first().handle.toInt()) {
                        // param1 holds the offset unless it is 0xFFFFFFFF, then param4 does
                        handleReceivedData(if (param1.toUInt() < UInt.MAX_VALUE) param1.toUInt().toLong() else param4, true)
                    }
                }
                SdkEventType.RECEIVING.value -> {
                    // A pending FILE_DOWNLOAD_INTERRUPT or a handle mismatch makes the callback
                    // return 1 and stop further packets, so no data arrives for an item that is
                    // about to be dropped.
                    if (!eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
                        && downloadItems.isNotEmpty()
                        && downloadHandle == downloadItems.first().handle.toInt()) {
                        // Offsets below 0xFFFFFFFF are read from param1 as unsigned, so 0x80000000
                        // becomes 2147483648 instead of a negative Int; otherwise the 64-bit
                        // param4 carries the offset.
                        handleReceivedData(if (param1.toUInt() < UInt.MAX_VALUE) param1.toUInt().toLong() else param4, false)
                    } else {
                        val stopResult = 1
                        FFLog.d("Android Platform Wireless", "ptpSessionCallBack_Callback return value: $stopResult")
                        stopGetNextPaket()
                        callbackResult = stopResult
                    }
                }
                SdkEventType.RECEIVE_START.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.RECEIVE_START")
                    // Remembers which transfer the camera started, so later RECEIVING and
                    // RECEIVE_COMPLETE events can be matched against the head of downloadItems.
                    downloadHandle = param1
                }
                SdkEventType.SENDING_START.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.SENDING_START")
                }
                SdkEventType.SENDING.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.SENDING")
                }
                SdkEventType.SEND_COMPLETE.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.SEND_COMPLETE")
                    // Each finished send triggers the next part of the firmware file.
                    transmitPartialFile()
                }
                SdkEventType.PROPVALUE.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.PROPVALUE")
                    // camera state property
                    if (param1 == 53787) {
                        when (param2) {
                            CameraState.CAMERA_STATE_NORMAL.value -> {
                                // Leaving the no-media state reloads the preview once, so the
                                // listing is fetched again when media appears.
                                if (sdkWrapperConnectivityManager.isCameraNoMedia) {
                                    sdkWrapperConnectivityManager.isCameraNoMedia = false
                                    eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.CAMERA_PREVIEW_RELOAD.ordinal))
                                }
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_NORMAL, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_NORMAL)
                            }
                            CameraState.CAMERA_STATE_ERROR_TERMINATED.value -> {
                                // Terminating states are posted to the event thread instead of
                                // stopping the connection from inside the SDK callback.
                                eventHandler.post {
                                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_CAMERA_STATE_ERROR_TERMINATED)
                                }
                            }
                            CameraState.CAMERA_STATE_WRONG_PROPERTY_VALUE.value -> {
                                eventHandler.post {
                                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_CAMERA_STATE_WRONG_PROPERTY_VALUE)
                                }
                            }
                            CameraState.CAMERA_STATE_UNSUPPORTED_PROPERTY.value -> {
                                eventHandler.post {
                                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_CAMERA_STATE_UNSUPPORTED_PROPERTY)
                                }
                            }
                            CameraState.CAMERA_STATE_REQUEST_SKIPPED.value -> {
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_REQUEST_SKIPPED, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED)
                            }
                            CameraState.CAMERA_STATE_JPEG_COMPRESSION_ERROR.value -> {
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_JPEG_COMPRESSION_ERROR, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_JPEG_COMPRESSION_ERROR)
                            }
                            CameraState.CAMERA_STATE_CARD_ERROR.value -> {
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_CARD_ERROR, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_CARD_ERROR)
                            }
                            CameraState.CAMERA_STATE_NO_MEDIA.value -> {
                                sdkWrapperConnectivityManager.isCameraNoMedia = true
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_NO_MEDIA, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_NO_MEDIA)
                            }
                        }
                    }
                }
                SdkEventType.GET_CAMERA_MODE.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.GET_CAMERA_MODE")
                    // A camera mode outside 4, 6, 19, 20 and 24 ends the WLAN connection.
                    if (param1 != 4 && param1 != 6 && param1 != 19 && param1 != 20 && param1 != 24) {
                        eventHandler.post {
                            internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_PROP_LIST_REQUEST_RETURNS_ERROR)
                        }
                    }
                }
            }
            callbackResult
        }

    //endregion
//region WLAN Connection

    private val downloadItems = mutableListOf<DownloadItem>()

    /**
     * All sessions use the fixed camera address 192.168.0.1.
     */
    private val hostAddress: InetAddress = InetAddress.getByAddress(byteArrayOf(192.toByte(), 168.toByte(), 0, 1))

    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Every network result closes the OS dialog state before the outcome is handled.
            sdkWrapperConnectivityManager.updateOsDialogStatus(false)
            handleWLANConnectionAvailable(network)
        }

        override fun onUnavailable() {
            sdkWrapperConnectivityManager.updateOsDialogStatus(false)
            handleWLANConnectionUnavailable()
        }

        override fun onLost(network: Network) {
            sdkWrapperConnectivityManager.updateOsDialogStatus(false)
            handleWLANConnectionLost()
        }
    }

    private val cachedCameraInfoByPriority = ConcurrentHashMap<Any, Any>()

//endregion

}
