/*
 * Links the app to a camera over Bluetooth LE and WLAN, and runs the camera SDK work for downloads
 * of images, logs and compressed images, for film and file lists, and for firmware transfer.
 * Public entry points mostly post a message or lambda to one HandlerThread, so SDK calls, the
 * download queue and state changes run one at a time in queue order; suspend BLE work is launched
 * through the connectivity manager. The SDK session callback, the scan and GATT callbacks and the
 * Android network callback report back by sending more messages to that thread. Pending messages
 * also act as state: queued FILE_DOWNLOAD_TIMEOUT, START, RECEIVING or COMPLETE messages mean a
 * download is running, and a queued FILE_DOWNLOAD_INTERRUPT holds back new starts. WLAN setup
 * moves through REQUESTING, AP_LAUNCHING, CONNECTING, WLAN_AVAILABLE and CONNECTED, and
 * internalStopWLANConnection undoes whichever stage has been reached.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.NetworkSpecifier
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.StatFs
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.DeviceProp
import com.elsadex.SDK.DevicePropDescAllInfo
import com.elsadex.SDK.DevicePropStr
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.FunctionVersionInfo
import com.elsadex.SDK.HandleCount
import com.elsadex.SDK.HandleImages
import com.elsadex.SDK.ImageInformation
import com.elsadex.SDK.NumberOfImageInfo
import com.elsadex.SDK.NumberOfLogs
import com.elsadex.SDK.ObjectCountByDateAll
import com.elsadex.SDK.ProgressRate
import com.elsadex.SDK.PropValueInt
import com.elsadex.SDK.SdkAPINumber
import com.elsadex.SDK.SdkErrorNumber
import com.elsadex.SDK.SearchData
import com.elsadex.SDK.SearchDataAll
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FWUpdateState
import com.elsadex.ble.wrapper.ResultCode as BleResultCode
import com.elsadex.ble.wrapper.StateErrorDetails
import com.elsadex.ble.wrapper.toFunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraState
import com.elsadex.x_half.shared.logic.wrapper.common.DownloadItem
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.FujiCompressedImageDownloadFunctionCallback
import com.elsadex.x_half.shared.logic.wrapper.common.FujiImageDownloadFunctionCallback
import com.elsadex.x_half.shared.logic.wrapper.common.FujiLogDownloadFunctionCallback
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDateAll
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkErrorCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkEventType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchDataType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectFormatType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectTypeImageType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeProtectType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeRatingType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchPropertyType
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.interface_.FFAbsSdkWrapperCameraManager
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.use
import kotlin.jvm.functions.Function6
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.internal.toHexString

// Drives the camera connection: a dedicated handler thread processes SdkWrapperEvent messages,
// the session callback receives events from the camera SDK and the network callback follows the WLAN state.
class SdkWrapperHandler(val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager, private val sdkWrapperCameraManager: FFAbsSdkWrapperCameraManager) {
    /**
     * TAG is used by the Bluetooth paths; the WLAN paths log under the same text written out as a
     * literal.
     */
    companion object {
        private const val TAG = "Android Platform Wireless"
    }

    /**
     * Message.what is always the ordinal of one of these constants, so every send, hasMessages and
     * removeMessages call must go through this enum. FILE_DOWNLOAD_TIMEOUT, START, RECEIVING and
     * COMPLETE also serve as the running-download flag read by isDownloading, and a pending
     * FILE_DOWNLOAD_INTERRUPT blocks new download starts.
     */
    enum class SdkWrapperEvent {
        BT_CONNECTION_ADD_REQUEST, BT_CONNECTION_SEARCH_CAMERA, BT_CONNECTION_HANDLE_SCAN_RESULT, BT_CONNECTION_CANCEL_SEARCH, BT_CONNECTION_CONNECT, BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION, BT_CONNECTION_DISCONNECT, BT_CONNECTION_TIMEOUT, WLAN_CONNECTION_FUNCTION_REQUEST, WLAN_CONNECTION_REQUEST_NETWORK, WLAN_CONNECTION_OPEN_SESSION, WLAN_CONNECTION_DISCONNECT, WLAN_STOP_CONNECTION, CAMERA_PREVIEW_START, CAMERA_PREVIEW_RELOAD, FIRMWARE_UPDATE_REQUEST, FIRMWARE_UPDATE_START, FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE, FIRMWARE_UPDATE_INTERRUPT, FILE_DOWNLOAD_ADD_ITEM, FILE_DOWNLOAD_START, FILE_DOWNLOAD_RECEIVING, FILE_DOWNLOAD_COMPLETE, FILE_DOWNLOAD_INTERRUPT, FILE_DOWNLOAD_TIMEOUT, WLAN_FIRMWARE_UPDATE_CHECK
    }

    /**
     * Goes up by one for each image download finished with ready data; stopGetNextPaket sends it
     * as the value of its camera event and then resets it to 0.
     */
    private var downloadCount = 0
    /**
     * Set from param1 of the RECEIVE_START event. RECEIVING and RECEIVE_COMPLETE events are passed
     * on only while it equals the handle of the head of downloadItems, so data for any other
     * object is stopped or ignored.
     */
    private var downloadHandle: Int? = null
    /**
     * Raw request code taken from arg1 of the last WLAN_CONNECTION_FUNCTION_REQUEST that found a
     * connected camera; it is kept after that request ends.
     */
    internal var functionRequest: UShort? = null

    /**
     * The thread is started here and its looper runs every message below, one at a time.
     * createAsync makes the messages asynchronous, so sync barriers on the looper do not hold them
     * back. Anything that blocks here, such as the sleeps in openSession, the runBlocking call for
     * BT_CONNECTION_CONNECT or the progress loop in startFilmFinalization, delays every message
     * queued behind it.
     */
    private val eventHandler: Handler = HandlerThread("EventHandler").let { thread ->
        thread.start()
        HandlerCompat.createAsync(thread.looper) { message ->
            when (message.what) {
                // Stores the phone info, then queues the camera search and the Bluetooth timeout;
                // see addBluetoothConnectionRequest.
                SdkWrapperEvent.BT_CONNECTION_ADD_REQUEST.ordinal -> {
                    val smartPhoneInfo = message.obj as SmartPhoneInfo
                    FFLog.d("Wrapper debug", "BT_CONNECTION_ADD_REQUEST")
                    addBluetoothConnectionRequest(smartPhoneInfo)
                }
                SdkWrapperEvent.BT_CONNECTION_SEARCH_CAMERA.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_SEARCH_CAMERA")
                    // The search is a suspend function, so it runs in a coroutine launched through
                    // the connectivity manager and does not hold this thread.
                    sdkWrapperConnectivityManager.launch {
                        searchBluetoothCamera()
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_HANDLE_SCAN_RESULT")
                    // obj is the CameraInfo that searchBluetoothCamera's scan callback forwarded.
                    checkBluetoothScanResult(message.obj as CameraInfo)
                }
                SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_CANCEL_SEARCH")
                    // true makes stopBluetoothScan skip stopCameraDiscovery and only connect the
                    // cached camera with the lowest priority key.
                    sdkWrapperConnectivityManager.launch {
                        stopBluetoothScan(true)
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_CONNECT")
                    val cameraInfo = message.obj as CameraInfo
                    // runBlocking holds this thread until the connection attempt returns, so the
                    // REGISTER_SECONDARY_NOTIFICATION message that connectGATT queues runs only
                    // afterwards, and BT_CONNECTION_CONNECT messages sent meanwhile are removed at
                    // its end.
                    runBlocking {
                        connectGATT(cameraInfo)
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION.ordinal -> {
                    val cameraInfo = message.obj as CameraInfo
                    // The location sync state, location sync setting and SSID name notifications
                    // are subscribed on this thread before the coroutine below runs.
                    BleSdkWrapperManager.monitorLocationSyncRequired(cameraInfo, LocationSyncStateListener(this@SdkWrapperHandler))
                    BleSdkWrapperManager.monitorCameraLocationSyncSettingChange(cameraInfo, LocationSyncSettingListener(this@SdkWrapperHandler))
                    // An SSID change is only logged; targetSSID keeps the value read in
                    // connectGATT.
                    BleSdkWrapperManager.monitorCameraSSIDNameChange(cameraInfo) { _, ssidName ->
                        FFLog.d("Android Platform Wireless", "Camera SSID name changed: $ssidName")
                    }
                    FFLog.d("Android Platform Wireless", "Registering secondary notifications for camera: ${cameraInfo.name}")
                    sdkWrapperConnectivityManager.launch {
                        sdkWrapperConnectivityManager.registerSecondaryNotification(cameraInfo)
                        // CameraDetailsLoader is invoked in the same coroutine, so it starts only
                        // after registerSecondaryNotification has returned.
                        CameraDetailsLoader(this@SdkWrapperHandler, cameraInfo)()
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_DISCONNECT")
                    sdkWrapperConnectivityManager.launch {
                        // The disconnect work is a callable object run inside a coroutine, like
                        // the timeout below.
                        BluetoothUserTriggerDisconnect(this@SdkWrapperHandler)()
                    }
                }
                SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal -> {
                    FFLog.d("Wrapper debug", "BT_CONNECTION_TIMEOUT")
                    sdkWrapperConnectivityManager.launch {
                        // Queued by addBluetoothConnectionRequest 30 s or 20 s after the request;
                        // handleBluetoothDisconnection and registerSecondaryNotification remove it
                        // before it fires.
                        BluetoothTimeoutDisconnect(this@SdkWrapperHandler)()
                    }
                }
                SdkWrapperEvent.WLAN_FIRMWARE_UPDATE_CHECK.ordinal -> {
                    // obj may be null; checkFirmwareUpdateRequest then reports
                    // FW_UPDATE_NG_FIRMWARE_VERSION.
                    checkFirmwareUpdateRequest(message.obj as FWUpdateState?)
                }
                SdkWrapperEvent.WLAN_CONNECTION_FUNCTION_REQUEST.ordinal -> {
                    // The state becomes REQUESTING before any camera is looked up, so it stays
                    // REQUESTING when no connected camera is found and nothing is launched.
                    sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.REQUESTING, ReasonCode.REASON_USER_TRIGGER)
                    // Only the first camera in the connected list is used.
                    BleSdkWrapperManager.getConnectedCameraList().getOrNull(0)?.let { cameraInfo ->
                        functionRequest = message.arg1.toUShort()
                        // When toFunctionRequest yields null for the code, no soft AP launch is
                        // started.
                        functionRequest?.toFunctionRequest()?.let { request ->
                            sdkWrapperConnectivityManager.launch {
                                SoftApLaunchRequest(cameraInfo, request, this@SdkWrapperHandler)()
                            }
                        }
                    }
                }
                SdkWrapperEvent.WLAN_CONNECTION_REQUEST_NETWORK.ordinal -> {
                    sdkWrapperConnectivityManager.launch {
                        // requestWlanConnection is marked for API level S and builds the Wi-Fi
                        // network request; it runs in a coroutine rather than on this thread.
                        requestWlanConnection()
                    }
                }
                SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal -> {
                    val network = message.obj as Network
                    // openSession runs on this thread and can block it for tens of seconds while
                    // it retries.
                    openSession(sdkWrapperConnectivityManager.context, network)
                }
                SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal -> {
                    // Pending ADD_ITEM messages and the queue are dropped before DISCONNECTED is
                    // reported, so no download starts on a closed session.
                    clearMessageAndDownloadItem()
                    // The reason comes from the connectivity manager's disconnectReason, not from
                    // the message.
                    sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.DISCONNECTED, sdkWrapperConnectivityManager.disconnectReason)
                }
                SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal -> {
                    // obj is the Context that stopWLANConnection put into the message.
                    internalStopWLANConnection(message.obj as Context, ReasonCode.REASON_USER_TRIGGER)
                }
                SdkWrapperEvent.CAMERA_PREVIEW_START.ordinal -> {
                    // The preview setup sets function mode 20, copies the camera's reported
                    // function version back to it, and then loads the search mode descriptions.
                    // The first step that fails ends the WLAN connection with a reason mapped from
                    // the SDK error number.
                    val setFunctionModeRet = WlanWrapper().SDK_SetFunctionMode(20)
                    FFLog.d("Android Platform Wireless", "SDK_SetFunctionMode ret = $setFunctionModeRet")
                    if (setFunctionModeRet != 0) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_SetFunctionMode")
                        FFLog.d("Android Platform Wireless", "SDK_SetFunctionMode result = $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                        // Returning true here skips the remaining setup steps for this message.
                        return@createAsync true
                    }
                    val functionVersionInfo = FunctionVersionInfo()
                    // The get call runs inside the log text, so its return value is only logged,
                    // and whatever version the object then holds is passed to the set call below.
                    FFLog.d("Android Platform Wireless", "SDK_GetFunctionVersion ret = ${WlanWrapper().SDK_GetFunctionVersion(57128, functionVersionInfo)},function version info:${functionVersionInfo.version}")
                    val setFunctionVersionRet = WlanWrapper().SDK_SetFunctionVersion(57128, functionVersionInfo.version.toInt())
                    FFLog.d("Android Platform Wireless", "SDK_SetFunctionVersion ret = $setFunctionVersionRet")
                    if (setFunctionVersionRet != 0) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_SetFunctionVersion")
                        FFLog.d("Android Platform Wireless", "SDK_SetFunctionVersion result = $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                        return@createAsync true
                    }
                    // getSearchModeDescAll retries while the camera reports busy and fills
                    // filterList and imageFilter on success.
                    if (getSearchModeDescAll() != ResultCode.RESULT_SUCCESS) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_GetSearchModeDescAll")
                        FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                    }
                }
                SdkWrapperEvent.CAMERA_PREVIEW_RELOAD.ordinal -> {
                    // Sent by the session callback when the camera goes back to the normal state
                    // after a no-media state, so the filter lists are read again.
                    if (getSearchModeDescAll() != ResultCode.RESULT_SUCCESS) {
                        val sdkApiReasonCode = getSDKApiReasonCode("SDK_GetSearchModeDescAll")
                        FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result $sdkApiReasonCode")
                        internalStopWLANConnection(sdkWrapperConnectivityManager.context, sdkApiReasonCode)
                    }
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_REQUEST.ordinal -> {
                    val request = message.obj as FirmwareUpdateRequest
                    // Nothing is launched when no camera is connected over BLE.
                    sdkWrapperConnectivityManager.getConnectedCameraInfo()?.let { cameraInfo ->
                        sdkWrapperConnectivityManager.launch {
                            FirmwareUpdateRequestAction(cameraInfo, request, this@SdkWrapperHandler)()
                        }
                    }
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_START.ordinal -> {
                    // Queued by afterWLANConnected when a firmware request is pending once the
                    // session opens.
                    transmitFirmWareFile(sdkWrapperConnectivityManager.context)
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE.ordinal -> {
                    // Queued 10 ms after each SEND_COMPLETE event and after the first transfer
                    // step, one chunk per message.
                    continueTransmitFirmWareFile(sdkWrapperConnectivityManager.context)
                }
                SdkWrapperEvent.FIRMWARE_UPDATE_INTERRUPT.ordinal -> {
                    // Only sets the flag; the next FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE message
                    // sees it, clears the request and stops WLAN without a result callback.
                    sdkWrapperConnectivityManager.firmwareUpdateRequest?.finished = true
                }
                SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal -> {
                    val downloadItem = message.obj as DownloadItem
                    // Items queue in arrival order, and the head of downloadItems is always the
                    // item being downloaded.
                    downloadItems.add(downloadItem)
                    FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_ADD_ITEM,Number of DownloadItems: ${downloadItems.size}")
                    for (item in downloadItems) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_ADD_ITEM,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                    }
                    // A download starts only when none is running (see isDownloading) and no
                    // interrupt is pending; otherwise the item waits until COMPLETE or INTERRUPT
                    // starts the next one.
                    if (!isDownloading && !checkHasDownloadInterrupt()) {
                        startDownload()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal -> {
                    // With an empty queue nothing starts and no watchdog is armed.
                    downloadItems.firstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_START,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_START,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        // Each item kind has its own start routine; an item of none of the three
                        // kinds still gets a watchdog, which later interrupts it.
                        if (item.isImage()) {
                            startDownloadImage(item)
                        } else if (item.isLog()) {
                            startDownloadLog(item)
                        } else if (item.isCompressedImage()) {
                            startDownloadCompressedImage(item)
                        }
                        // The watchdog is armed even when the start routine reported an error, so
                        // a failed item that scheduled no interrupt of its own still leaves the
                        // queue after five minutes.
                        setDownloadWatchDog()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal -> {
                    // obj is the Long offset that handleReceivedData took from the session
                    // callback.
                    val offset = message.obj as Long
                    downloadItems.firstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_RECEIVING,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_RECEIVING,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        FFLog.d("Android Platform Wireless", "Downloading ${item.info.strInternalName}")
                        val format = item.info.format
                        // Bytes received since the last save: with item.offset 0 and offset 65536,
                        // length is 65536 and the first 65536 bytes of item.data are written.
                        val length = (offset - item.offset).toInt()
                        when (format) {
                            // Format 8 chunks are appended to the temp image file and the stored
                            // offset moves to the reported one.
                            8 -> {
                                saveReceivedImageData(sdkWrapperConnectivityManager.context, item.info.strInternalName, item.data.copyOfRange(0, length))
                                item.offset = offset
                                FFLog.d("Android Platform Wireless", "Offset: $offset, it.offset: ${item.offset}, it.data.size: ${item.data.size}")
                            }
                            9 -> {
                                // The first chunk starts a new .gz, so data left by an earlier,
                                // interrupted download of the same log is not appended to.
                                if (item.offset == 0L) File(sdkWrapperConnectivityManager.context.filesDir, "${item.info.strInternalName}.gz").delete()
                                saveReceivedLogData(sdkWrapperConnectivityManager.context, item.info.strInternalName, length, item.data.copyOfRange(0, length))
                                // For format 9 the stored offset is set six below the reported
                                // one, so each later length counts six more bytes, which
                                // saveReceivedLogData then drops from the front; e.g. offset 1000
                                // stores 994, and offset 2000 next gives length 1006.
                                item.offset = offset - 6
                            }
                        }
                    }
                    // Every RECEIVING message pushes the five-minute watchdog back, even when the
                    // queue turned out to be empty.
                    resetDownloadWatchDog()
                }
                SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal -> {
                    // obj is the final Long offset for the head item.
                    val offset = message.obj as Long
                    // The item leaves the queue before its data is saved, so the next
                    // FILE_DOWNLOAD_START works on the following item.
                    downloadItems.removeFirstOrNull()?.let { item ->
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,Number of DownloadItems: ${downloadItems.size}")
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        FFLog.d("Android Platform Wireless", "Download ${item.info.strInternalName} complete.")
                        val format = item.info.format
                        val length = (offset - item.offset).toInt()
                        // Format 9 items go through the log path no matter which download kind
                        // queued them.
                        if (format == 9) {
                            val logFile = File(sdkWrapperConnectivityManager.context.filesDir, "${item.info.strInternalName}.gz")
                            // When no chunk has been saved yet, any earlier .gz with the same name
                            // is deleted first, so the log saved next does not get mixed with stale data.
                            if (logFile.exists() && item.offset == 0L) {
                                FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE,LogFile.delete")
                                logFile.delete()
                            }
                            saveReceivedLogData(sdkWrapperConnectivityManager.context, item.info.strInternalName, length, item.data.copyOfRange(0, length))
                            // The callback and the cleanup run on a new thread, so a slow callback
                            // does not hold up the event thread.
                            Thread {
                                item.logDownloadCallback(ResultCode.RESULT_SUCCESS, item.handle, item.info.strInternalName)
                                // The .gz is deleted as soon as the callback returns, so the
                                // callback has to read or copy the file before returning.
                                removeDownloadedLogData(sdkWrapperConnectivityManager.context, "${item.info.strInternalName}.gz")
                            }.start()
                        } else if (item.isImage()) {
                            // The last chunk is saved and the callback made only when the item
                            // reports its data ready; otherwise the item is dropped with no
                            // callback.
                            if (item.isDataReady()) {
                                FFLog.d("Android Platform Wireless", "Offset: $offset, it.offset: ${item.offset}, it.data.size: ${item.data.size}")
                                saveReceivedImageData(sdkWrapperConnectivityManager.context, item.info.strInternalName, item.data.copyOfRange(0, length))
                                Thread {
                                    // The callback gets a fresh ImageInfo filled from item.info
                                    // and the temp path relative to filesDir, and that file is
                                    // deleted as soon as the callback returns.
                                    item.imageDownloadCallback(ResultCode.RESULT_SUCCESS, item.handle, ImageInfo().apply {
                                        hImage = item.info.hImage
                                        strInternalName = item.info.strInternalName
                                        strCaptureDateTime = item.info.strCaptureDateTime
                                        strModificationDateTime = item.info.strModificationDateTime
                                        this.format = item.info.format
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
                                // Only completed image downloads are counted; the count goes out
                                // with the next stop event from stopGetNextPaket.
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
                                    this.format = item.info.format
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
                            // Forced compression, switched on in startDownloadCompressedImage, is
                            // switched off here, only after a compressed download whose data was
                            // ready.
                            WlanWrapper().SDK_SetImageForceCompression(0)
                        }
                    }
                    // A pending interrupt is cancelled because it would drop the head of the
                    // queue, which is now the next item; the watchdog is cancelled for the same
                    // reason.
                    cancelDownloadInterrupt()
                    cancelDownloadWatchDog()
                    // The next queued item starts through a new FILE_DOWNLOAD_START message.
                    if (downloadItems.isNotEmpty()) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE_END,Number of DownloadItems: ${downloadItems.size}")
                        for (item in downloadItems) {
                            FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_COMPLETE_END,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        }
                        startDownload()
                    }
                }
                SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal -> {
                    // A download that made no progress is handled like an interrupt, so the head
                    // item leaves the queue and the next one can start.
                    eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal))
                }
                SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal -> {
                    // The head item is dropped without any callback; only its temp image file is
                    // deleted, and a partial .gz of a log stays in filesDir.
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
                    // The watchdog belonged to the dropped item.
                    cancelDownloadWatchDog()
                    if (downloadItems.isNotEmpty()) {
                        FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT_END,Number of DownloadItems: ${downloadItems.size}")
                        for (item in downloadItems) {
                            FFLog.d("Android Platform Wireless", "FILE_DOWNLOAD_INTERRUPT_END,DownloadItem: ${item.info.strInternalName}, Format: ${item.info.format}, Handle: ${item.handle}")
                        }
                        // No restart while another interrupt is pending, since that one would drop
                        // the item just started.
                        if (!checkHasDownloadInterrupt()) {
                            startDownload()
                        }
                    }
                }
            }
            // Returning true marks every message as handled, including a what value no branch
            // matches.
            true
        }
    }

//<editor-fold desc="Camera Session">
    private var ptpSessionCallBack: (hCamera: Int, eventType: Int, param1: Int, param2: Int, param3: String, param4: Long) -> Int =
        { hCamera, eventType, param1, param2, param3, param4 ->
            FFLog.d("Android Platform Wireless", "hCamera = ${hCamera.toHexString()},eventType = $eventType, param1 = ${param1.toHexString()}, param2 = $param2, param3 = $param3, param4 = $param4.")
            var callbackResult = 0
            when (eventType) {
                // This lambda is handed to SDK_Open, so the SDK calls it rather than eventHandler;
                // that is why the steps that stop the connection are posted. ERROR reads the
                // failing API and error numbers for the log and lets handleErrorNumber turn the
                // error number into a reason.
                SdkEventType.ERROR.value -> {
                    val sdkApiNumber = SdkAPINumber()
                    val sdkErrorNumber = SdkErrorNumber()
                    WlanWrapper().SDK_GetSdkErrorNumber(sdkApiNumber, sdkErrorNumber)
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.ERROR sdkApiNumber ${sdkApiNumber.APICode}sdkErrorNumber ${sdkErrorNumber.errorCode}")
                    val errorNumberInfo = ErrorNumberInfo()
                    WlanWrapper().SDK_GetErrorNumber(errorNumberInfo)
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.ERROR errorNumber ${errorNumberInfo.errCode}")
                    handleErrorNumber(errorNumberInfo)
                }
                SdkEventType.RECEIVE_COMPLETE.value -> {
                    // Only completion of the object recorded at RECEIVE_START, which must also be
                    // the head of the queue, is passed on.
                    if (downloadItems.isNotEmpty() && downloadHandle == downloadItems.first().handle.toInt()) {
                        // param1 holds the offset unless it is 0xFFFFFFFF, then param4 does
                        handleReceivedData(if (param1.toUInt() < UInt.MAX_VALUE) param1.toUInt().toLong() else param4, true)
                    }
                }
                SdkEventType.RECEIVING.value -> {
                    // Data is passed on only while no interrupt is queued and the event belongs to
                    // the head item; in any other case the transfer is told to stop.
                    if (!eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
                        && downloadItems.isNotEmpty()
                        && downloadHandle == downloadItems.first().handle.toInt()) {
                        // Offset rule as for completion: param1 = 70000 gives 70000L, while param1
                        // = -1 reads as UInt.MAX_VALUE and the 64-bit param4 is used instead.
                        handleReceivedData(if (param1.toUInt() < UInt.MAX_VALUE) param1.toUInt().toLong() else param4, false)
                    } else {
                        // In this case the callback returns 1 to the SDK after stopGetNextPaket
                        // has sent its camera event with downloadCount.
                        val stopResult = 1
                        FFLog.d("Android Platform Wireless", "ptpSessionCallBack_Callback return value: $stopResult")
                        stopGetNextPaket()
                        callbackResult = stopResult
                    }
                }
                SdkEventType.RECEIVE_START.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.RECEIVE_START")
                    // The handle recorded here gates the RECEIVING and RECEIVE_COMPLETE events
                    // that follow.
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
                    // Each SEND_COMPLETE queues the next firmware chunk, so chunks go out one at a
                    // time, each after the previous send completes.
                    transmitPartialFile()
                }
                SdkEventType.PROPVALUE.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.PROPVALUE")
                    // camera state property
                    if (param1 == 53787) {
                        // param2 carries the state value; states that no branch lists are ignored.
                        when (param2) {
                            CameraState.CAMERA_STATE_NORMAL.value -> {
                                // The search descriptions are reloaded once when the camera
                                // returns to normal after a no-media state, before CONNECTED is
                                // reported.
                                if (sdkWrapperConnectivityManager.isCameraNoMedia) {
                                    sdkWrapperConnectivityManager.isCameraNoMedia = false
                                    eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.CAMERA_PREVIEW_RELOAD.ordinal))
                                }
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_NORMAL, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_NORMAL)
                            }
                            CameraState.CAMERA_STATE_ERROR_TERMINATED.value -> {
                                // The next three states end the WLAN link; each stop is posted to
                                // eventHandler with its own reason.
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
                                // Request-skipped, JPEG compression error and card error keep the
                                // link CONNECTED and only report the camera state.
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_REQUEST_SKIPPED, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED)
                            }
                            CameraState.CAMERA_STATE_JPEG_COMPRESSION_ERROR.value -> {
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_JPEG_COMPRESSION_ERROR, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_JPEG_COMPRESSION_ERROR)
                            }
                            CameraState.CAMERA_STATE_CARD_ERROR.value -> {
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_CARD_ERROR, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_CARD_ERROR)
                            }
                            CameraState.CAMERA_STATE_NO_MEDIA.value -> {
                                // The flag set here makes the next normal state trigger
                                // CAMERA_PREVIEW_RELOAD.
                                sdkWrapperConnectivityManager.isCameraNoMedia = true
                                sdkWrapperConnectivityManager.updateCameraState(CameraState.CAMERA_STATE_NO_MEDIA, WLANConnectionState.CONNECTED, ReasonCode.REASON_CAMERA_STATE_NO_MEDIA)
                            }
                        }
                    }
                }
                SdkEventType.GET_CAMERA_MODE.value -> {
                    FFLog.d("Android Platform Wireless", "SDK_EVENT_TYPE.GET_CAMERA_MODE")
                    // Any reported camera mode other than 4, 6, 19, 20 or 24 ends the connection.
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
     * All sessions use the camera address 192.168.0.1, unless the setting xhalf.camera.host names another.
     */
    private val hostAddress: InetAddress = InetAddress.getByName(System.getProperty("xhalf.camera.host", "192.168.0.1"))

    /**
     * One callback object is used for requestNetwork and for every unregister call in this class,
     * which only works while it is the same instance. Each callback first clears the OS dialog
     * flag and then forwards to eventHandler.
     */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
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


//endregion

    // ---- from SdkWrapperHandler.2.kt ----

  private val cachedCameraInfoByPriority = ConcurrentHashMap<Int, CameraInfo>()

  /**
   * Uses the scanned camera's position in the registered list as its priority: by equality first,
   * then by serial number, with -1 when neither matches. While pairing, any camera is cached and
   * the search stops at once. Otherwise only registered cameras are cached, and the stop is
   * delayed by index seconds, e.g. index 2 waits 2000 ms, so a better ranked camera seen meanwhile
   * can still win when stopBluetoothScan connects the lowest key.
   */
  private fun checkBluetoothScanResult(cameraInfo: CameraInfo) {
    FFLog.d(TAG, "ScanResult cameraInfo $cameraInfo")
    val registeredCameraList = BleSdkWrapperManager.getRegisteredCameraList()
    // indexOf relies on CameraInfo equality; a camera whose other fields changed falls back to the
    // serial number match below.
    val scanResultPriorityIndex = registeredCameraList.indexOf(cameraInfo)
    var index = scanResultPriorityIndex
    if (scanResultPriorityIndex < 0) {
      // Fall back to matching by serial number
      index =
          registeredCameraList.indexOfFirst {
            cameraInfo.serialNo == it.serialNo
          }
    }

// 接続済みのカメラであればスキップ

    if ((sdkWrapperConnectivityManager.currentCamera?.second == BluetoothConnectionState.CONNECTED)
        && (cameraInfo == sdkWrapperConnectivityManager.getConnectedCameraInfo())) {
      FFLog.d(TAG, "checkBluetoothScanResult ignore")
      return
    }

    // While pairing the index may be -1 and is still used as the cache key, which makes it the
    // lowest key.
    if (sdkWrapperConnectivityManager.smartPhoneInfo.isPairing) {// すぐにスキャン停止を行う
      cachedCameraInfoByPriority[index] = cameraInfo
      FFLog.d(TAG, "ScanResult cameraInfo 222")
      eventHandler.sendMessage(
          eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal))

    } else if (!sdkWrapperConnectivityManager.smartPhoneInfo.isPairing && index >= 0) {// 優先度に応じて遅延させてスキャン停止
      FFLog.d(TAG, "ScanResult cameraInfo 333")
      cachedCameraInfoByPriority[index] = cameraInfo
      eventHandler.sendMessageDelayed(
          eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal),
          index * 1000L)

    } else {
      FFLog.d(TAG, "checkBluetoothScanResult other")
      FFLog.d(
          TAG,
          "checkBluetoothScanResult  priority = ${index}, ispairing = ${sdkWrapperConnectivityManager.smartPhoneInfo.isPairing}")
    }
  }

  /**
   * Dropping pending ADD_ITEM messages stops items that were delayed by downloadImage from
   * entering the cleared queue.
   */
  private fun clearMessageAndDownloadItem() {
    eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal)
    downloadItems.clear()
  }

  /**
   * A pending interrupt means the head item is about to be dropped, so callers wait for it before
   * starting another download.
   */
  private fun checkHasDownloadInterrupt(): Boolean {
    return eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
  }

  /**
   * Sends camera event 0x00001001 with data type 6 and the current downloadCount, then resets the
   * count, so each stop event carries the number of images completed since the previous one.
   */
  private fun stopGetNextPaket() {
    val sdkWrapper = WlanWrapper()
    val cameraEventData = CAMERA_EVENT_DATA()

    cameraEventData.eventCode = 0x00001001
    cameraEventData.dataType = 6
    cameraEventData.uValue32 = downloadCount

    val ret = sdkWrapper.SDK_SetCameraEvent(cameraEventData)
    FFLog.d("Android Platform Wireless", "SDK_SetCameraEvent($downloadCount),ret = $ret")
    downloadCount = 0
  }

  /**
   * Used for both the .gz logs and the temp images; a missing file is simply skipped.
   */
  private fun removeDownloadedLogData(context: Context, path: String) {
    val file = File(context.filesDir, path)
    if (file.exists()) {
      file.delete()
    }
  }

  /**
   * Reads the SDK's last error number and maps it. funcName only changes the result for
   * cannot-complete-request errors, and communication or timeout errors also post a WLAN stop as a
   * side effect.
   */
  fun getSDKApiErrorCode(funcName: String = ""): ResultCode {
    val errorNumber = ErrorNumberInfo()
    WlanWrapper().SDK_GetErrorNumber(errorNumber)

    val result = errorNumberToSdkErrorCode(errorNumber, funcName)
    FFLog.d("Android Platform Wireless", "getSDKApiErrorCode,result = $result")
    return result
  }

  /**
   * Any error number not listed here maps to RESULT_SUCCESS.
   */
  fun errorNumberToSdkErrorCode(errorNumber: ErrorNumberInfo, funcName: String): ResultCode {
    return when (errorNumber.errCode) {
      SdkErrorCode.SDK_ERROR_SEQUENCE.value -> ResultCode.SDK_ERROR_SEQUENCE
      SdkErrorCode.SDK_ERROR_PARAM.value -> ResultCode.SDK_ERROR_PARAM
      SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> ResultCode.SDK_ERROR_INVALID_CAMERA
      SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> ResultCode.SDK_ERROR_LOAD_LIB
      SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> ResultCode.SDK_ERROR_UNSUPPORTED
      SdkErrorCode.SDK_ERROR_BUSY.value -> ResultCode.SDK_ERROR_BUSY
      SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> ResultCode.SDK_ERROR_USING_CAMERA
      SdkErrorCode.SDK_ERROR_NO_GPS.value -> ResultCode.SDK_ERROR_NO_GPS
      SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> ResultCode.SDK_ERROR_INVALID_IMAGE
      // The same camera error maps to a per-call result for counting, setting the search mode and
      // fetching handles, so callers can tell which step could not complete.
      SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value ->
          when (funcName) {
            "SDK_GetSpecifiedObjectCount" -> ResultCode.SDK_ERROR_COUNT_CANNOT_COMPLETE_REQUEST
            "SDK_SetSearchModeAll" -> ResultCode.SDK_ERROR_SET_CANNOT_COMPLETE_REQUEST
            "SDK_GetSpecifiedObjectHandles" ->
                ResultCode.SDK_ERROR_HANDLES_CANNOT_COMPLETE_REQUEST
            else -> ResultCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST
          }
      SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value ->
          ResultCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value ->
          ResultCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE
      // Besides returning the code, communication and timeout errors post a stop of the WLAN
      // connection to eventHandler.
      SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
        }
        ResultCode.SDK_ERROR_COMMUNICATION
      }
      SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
        }
        ResultCode.SDK_ERROR_TIMEOUT
      }
      SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value -> ResultCode.SDK_ERROR_SYSTEM_ERROR
      SdkErrorCode.SDK_ERROR_STORE_FULL.value -> ResultCode.SDK_ERROR_STORE_FULL
      SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> ResultCode.SDK_ERROR_PROTECT_CARD
      SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> ResultCode.SDK_ERROR_NO_THUMBNAIL
      SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> ResultCode.SDK_ERROR_STORE_NOT_AVAILABLE
      SdkErrorCode.SDK_ERROR_INTERNAL.value -> ResultCode.SDK_ERROR_INTERNAL
      SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> ResultCode.SDK_ERROR_MEMORY_FULL
      SdkErrorCode.SDK_ERROR_UNKNOWN.value -> ResultCode.SDK_ERROR_UNKNOWN
      else -> ResultCode.RESULT_SUCCESS
    }
  }

  /**
   * Same lookup as getSDKApiErrorCode but maps to a ReasonCode, used when a failure ends the
   * connection.
   */
  fun getSDKApiReasonCode(funcName: String): ReasonCode {
    val errorNumber = ErrorNumberInfo()
    WlanWrapper().SDK_GetErrorNumber(errorNumber)
    return errorNumberToSdkReasonCode(errorNumber, funcName)
  }

  /**
   * Communication and timeout errors also post a WLAN stop here; unknown numbers map to
   * REASON_UNKNOWN rather than to success.
   */
  fun errorNumberToSdkReasonCode(errorNumber: ErrorNumberInfo, funcName: String): ReasonCode {
    return when (errorNumber.errCode) {
      SdkErrorCode.SDK_ERROR_SEQUENCE.value -> ReasonCode.REASON_SDK_SEQUENCE
      SdkErrorCode.SDK_ERROR_PARAM.value -> ReasonCode.REASON_SDK_PARAM
      SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> ReasonCode.REASON_SDK_INVALID_CAMERA
      SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> ReasonCode.REASON_SDK_LOAD_LIB
      SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> ReasonCode.REASON_SDK_UNSUPPORTED
      SdkErrorCode.SDK_ERROR_BUSY.value -> ReasonCode.REASON_SDK_DEVICE_BUSY
      SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> ReasonCode.REASON_SDK_USING_CAMERA
      SdkErrorCode.SDK_ERROR_NO_GPS.value -> ReasonCode.REASON_SDK_NO_GPS
      SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> ReasonCode.REASON_SDK_INVALID_IMAGE
      SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value ->
          ReasonCode.REASON_SDK_CANNOT_COMPLETE_REQUEST
      SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value ->
          ReasonCode.REASON_SDK_OPERATION_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value ->
          ReasonCode.REASON_SDK_PARAMETER_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
        }
        ReasonCode.REASON_SDK_COMMUNICATION
      }
      SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
        }
        ReasonCode.REASON_SDK_TIMEOUT
      }
      // System errors are told apart for SDK_SetFunctionMode and SDK_SetFunctionVersion, the two
      // names CAMERA_PREVIEW_START passes in.
      SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value ->
          when (funcName) {
            "SDK_SetFunctionMode" -> ReasonCode.REASON_SDK_MODE_SYSTEM_ERROR
            "SDK_SetFunctionVersion" -> ReasonCode.REASON_SDK_VERSION_SYSTEM_ERROR
            else -> ReasonCode.REASON_SDK_SYSTEM_ERROR
          }
      SdkErrorCode.SDK_ERROR_STORE_FULL.value -> ReasonCode.REASON_SDK_STORE_FULL
      SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> ReasonCode.REASON_SDK_PROTECT_CARD
      SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> ReasonCode.REASON_SDK_NO_THUMBNAIL
      SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> ReasonCode.REASON_SDK_STORE_NOT_AVAILABLE
      SdkErrorCode.SDK_ERROR_INTERNAL.value -> ReasonCode.REASON_SDK_INTERNAL
      SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> ReasonCode.REASON_SDK_MEMORY_FULL
      SdkErrorCode.SDK_ERROR_UNKNOWN.value -> ReasonCode.REASON_UNKNOWN
      else -> ReasonCode.REASON_UNKNOWN
    }
  }
    // ---- from SdkWrapperHandler.3.kt ----


    private fun handleErrorNumber(errorNumberInfo: ErrorNumberInfo) {
        // Reached from the ERROR event in the session callback; most codes keep the current WLAN
        // state and only replace its reason, while communication and timeout errors stop the
        // connection instead.
        val errCode = errorNumberInfo.errCode

        when {
            errCode == SdkErrorCode.SDK_ERROR_SEQUENCE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_SEQUENCE)
            }
            errCode == SdkErrorCode.SDK_ERROR_PARAM.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PARAM)
            }
            errCode == SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INVALID_CAMERA)
            }
            errCode == SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_LOAD_LIB)
            }
            errCode == SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_UNSUPPORTED)
            }
            errCode == SdkErrorCode.SDK_ERROR_BUSY.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_DEVICE_BUSY)
            }
            errCode == SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_USING_CAMERA)
            }
            errCode == SdkErrorCode.SDK_ERROR_NO_GPS.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_NO_GPS)
            }
            errCode == SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INVALID_IMAGE)
            }
            errCode == SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_CANNOT_COMPLETE_REQUEST)
            }
            errCode == SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_OPERATION_NOT_SUPPORTED_CONTINUE)
            }
            errCode == SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PARAMETER_NOT_SUPPORTED_CONTINUE)
            }
            // These two cases are posted because the session callback is not running on
            // eventHandler.
            errCode == SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
                eventHandler.post {
                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
                }
            }
            errCode == SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
                eventHandler.post {
                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
                }
            }
            errCode == SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_SYSTEM_ERROR)
            }
            errCode == SdkErrorCode.SDK_ERROR_STORE_FULL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_STORE_FULL)
            }
            errCode == SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PROTECT_CARD)
            }
            errCode == SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_NO_THUMBNAIL)
            }
            errCode == SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_STORE_NOT_AVAILABLE)
            }
            errCode == SdkErrorCode.SDK_ERROR_INTERNAL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INTERNAL)
            }
            errCode == SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_MEMORY_FULL)
            }
            errCode == SdkErrorCode.SDK_ERROR_UNKNOWN.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_UNKNOWN)
            }
        }
    }

    /**
     * Appends one chunk of a log to filesDir/<name>.gz. The first six bytes of each chunk are not
     * written; when the chunk begins with two 0xFF bytes, two bytes are also cut from the end and
     * SDK_SetLogTransferResult(1, 6000) follows the write. E.g. dataLength 1006 without the marker
     * writes bytes 6 to 1005, 1000 bytes, and with it bytes 6 to 1003. IO errors and out-of-range
     * lengths lead to no write and no error for the caller.
     */
    private fun saveReceivedLogData(context: Context, fileName: String, dataLength: Int, data: ByteArray) {
        var finalDataLength = dataLength
        val logFile = File(context.filesDir, "$fileName.gz")
        if (data.isEmpty().not()) {
            if (data[0] == 0xFF.toByte() && data[1] == 0xFF.toByte()) {
                finalDataLength -= 2
            }
            // The write needs at least six bytes and a length that fits the array: data.size 4096
            // with finalDataLength 5 writes nothing.
            if (6 <= data.size && 6 <= finalDataLength && finalDataLength <= data.size) {
                var fos: FileOutputStream? = null
                try {
                    // The name comes from the camera's object info, so the target must stay inside
                    // filesDir before anything is written.
                    if (isInsideDirectory(context.filesDir, logFile).not()) {
                        throw IOException("Invalid log file name: $fileName")
                    }
                    // Append mode lets the chunks build up one file; the download paths delete any
                    // earlier file before the first chunk.
                    fos = FileOutputStream(logFile, true)
                    fos.write(data.copyOfRange(6, finalDataLength))
                } catch (e: IOException) {
                    val message = e.message
                    val errorText = "Error saving log data to file: $message"
                } finally {
                    fos?.close()
                }

                // The transfer result is sent only after the marked chunk has been written or has
                // failed.
                if (data[0] == 0xFF.toByte() && data[1] == 0xFF.toByte()) {
                    WlanWrapper().SDK_SetLogTransferResult(1, 6000)
                }
            } else {
                val fromIndex = 6
                val toIndex = finalDataLength
                val dataSize = data.size
                val message = "Invalid range: $fromIndex > $toIndex or $toIndex > $dataSize"
            }
        }
    }

    /**
     * Appends data to filesDir/temp/<name>, creating the temp folder first. Each call appends, so
     * the chunks must arrive in order; empty data does nothing, and any exception is caught
     * without reaching the caller.
     */
    private fun saveReceivedImageData(context: Context, fileName: String, data: ByteArray) {
        if (data.isEmpty()) {
            return
        }

        try {
            //Create temp directory if it does not exist yet
            if (Files.exists(Paths.get("${context.filesDir}/temp")).not()) {
                Files.createDirectory(Paths.get("${context.filesDir}/temp"))
            }

            val imageFile = File(context.filesDir, "temp/$fileName")
            // The image name comes from the camera, so it must resolve inside the temp folder.
            if (isInsideDirectory(File(context.filesDir, "temp"), imageFile).not()) {
                throw IOException("Invalid image file name: $fileName")
            }
            val fos = FileOutputStream(imageFile, true)
            // use closes the stream even when the write throws.
            fos.use { it.write(data) }
        } catch (e: Exception) {
            val message = e.message
            val errorText = "Error saving image data to file: $message"

        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links, and is true only for a path
     * strictly below baseDir. With base /data/files, the name '../x' resolves to /data/x and is
     * rejected, and the base itself is rejected too. Path.startsWith compares whole name parts, so
     * /data/files2 is not taken as lying inside /data/files.
     */
    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalFile.toPath()
        val filePath = file.canonicalFile.toPath()
        return filePath != basePath && filePath.startsWith(basePath)
    }

    /**
     * Reads the image info into item.info, sizes item.data, checks free space, then asks the SDK
     * to read the image; the bytes then arrive through the RECEIVING and RECEIVE_COMPLETE events
     * of the session callback. Format 8 gets a fixed 4096 * 3072 = 12,582,912 byte buffer, any
     * other format exactly dataSize bytes.
     */
    private fun startDownloadImage(downloadItem: DownloadItem) {
        var ret = WlanWrapper().SDK_ReadImageInfo(downloadItem.handle.toInt(), "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_ReadImageInfo,ret = $ret")

        if (ret != 0) {
            downloadItem!!.imageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            // as after a failed SDK_ReadImage: the item leaves the queue so the next one can start
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal), 2 * 1000L)
            return
        } else {
            // Format 8 always gets the fixed buffer, whatever its dataSize.
            if (downloadItem.info.format == 8) {
                downloadItem.data = ByteArray(4096 * 3072)
            } else {
                // A size of 0 or one that does not fit an Int array index fails with
                // SDK_ERROR_PARAM before any allocation.
                if (downloadItem.info.dataSize <= 0 || downloadItem.info.dataSize > Int.MAX_VALUE) {
                    downloadItem!!.imageDownloadCallback.invoke(ResultCode.SDK_ERROR_PARAM, downloadItem.handle, ImageInfo(), "")
                    FFLog.d("Android Platform Wireless", "Invalid dataSize: ${downloadItem.info.dataSize}")
                    return
                }
                downloadItem.data = ByteArray(downloadItem.info.dataSize.toInt())
            }
        }

        val availableStorage = getAvailableStorage()
        // The free space has to be larger than the image: equal sizes fail too.
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.imageDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "image.dataSize = ${downloadItem.info.dataSize}")

        // A zero return means the read request was accepted; completion is signalled later through
        // the session callback.
        ret = WlanWrapper().SDK_ReadImage(downloadItem.handle.toInt(), downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)
        FFLog.d("Android Platform Wireless", "SDK_ReadImage,${downloadItem.info.strInternalName} ,ret = $ret")

        // As after a failed info read, the item is dropped 2 s later through an interrupt.
        if (ret != 0) {
            downloadItem!!.imageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal), 2 * 1000L)
        }
    }

    /**
     * Log objects use the extension object calls. The buffer is fixed at 12,582,912 bytes whatever
     * the log size, and failures are reported through logDownloadCallback without scheduling an
     * interrupt, so the watchdog from FILE_DOWNLOAD_START clears the item after five minutes.
     */
    private fun startDownloadLog(downloadItem: DownloadItem) {
        var ret = WlanWrapper().SDK_GetExtensionObjectInfo(downloadItem.handle, "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_GetExtensionObjectInfo,ret = $ret")
        if (ret != 0) {
            downloadItem!!.logDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, "")
            return
        }

        val availableStorage = getAvailableStorage()
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.logDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, "")
            return
        }

        downloadItem.data = ByteArray(4096 * 3072)

        ret = WlanWrapper().SDK_GetExtensionPartialObject(downloadItem.handle, downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)
        if (ret != 0) {
            downloadItem!!.logDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, "")
        }

        FFLog.d("Android Platform Wireless", "SDK_GetExtensionPartialObject,ret = $ret")
    }

    /**
     * Turns forced compression on, reads the image info, allocates dataSize bytes, checks free
     * space and starts the read. Compression is turned off again only in FILE_DOWNLOAD_COMPLETE;
     * failures here report through compressedImageDownloadCallback and schedule no interrupt.
     */
    private fun startDownloadCompressedImage(downloadItem: DownloadItem) {
        //Request forced compression of the image
        var ret = WlanWrapper().SDK_SetImageForceCompression(1)
        FFLog.d("Android Platform Wireless", "SDK_SetImageForceCompression,ret = $ret")
        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            return
        }

        ret = WlanWrapper().SDK_ReadImageInfo(downloadItem.handle.toInt(), "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_ReadImageInfo,ret = $ret")

        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "Compressed Image type ${downloadItem.info.format}")
        downloadItem.data = ByteArray(downloadItem.info.dataSize.toInt())

        val availableStorage = getAvailableStorage()
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.compressedImageDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "image.dataSize = ${downloadItem.info.dataSize}")

        ret = WlanWrapper().SDK_ReadImage(downloadItem.handle.toInt(), downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)

        FFLog.d("Android Platform Wireless", "SDK_ReadImage,${downloadItem.info.strInternalName} ,ret = $ret")

        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
        }
    }

    /**
     * Starting always goes through a message, so it never runs inside the handler branch that
     * calls it.
     */
    private fun startDownload() {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal))
    }

    /**
     * Five minutes is 300,000 ms; when it fires, FILE_DOWNLOAD_TIMEOUT turns into an interrupt of
     * the head item.
     */
    private fun setDownloadWatchDog() {
        // Set download watchdog timer (5 minutes)
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal), 5 * 60 * 1000L)
    }


    private fun cancelDownloadWatchDog() {
        eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal)
    }

    /**
     * Cancels before arming so exactly one timeout message stays queued.
     */
    private fun resetDownloadWatchDog() {
        cancelDownloadWatchDog()
        setDownloadWatchDog()
    }
    // ---- from SdkWrapperHandler.4.kt ----


    private val isDownloading: Boolean
        get() = eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal) || eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal) || eventHandler.hasMessages(
            SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal
        ) || eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal)

    /**
     * Removes every pending interrupt, including one queued by stopImageDownload.
     */
    private fun cancelDownloadInterrupt() {
        FFLog.d("Android Platform Wireless", "cancelDownloadInterrupt")
        eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
    }

    /**
     * Passes the offset (named notifyType here) from the SDK callback to the event thread as a
     * Long in Message.obj; complete selects COMPLETE over RECEIVING.
     */
    private fun handleReceivedData(notifyType: Long, complete: Boolean) {
        eventHandler.sendMessage(
            eventHandler.obtainMessage(
                if (complete) SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal else SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal,
                notifyType
            )
        )
    }

    /**
     * Called on the system callback thread; the session is opened on eventHandler with the Network
     * that Android granted.
     */
    private fun handleWLANConnectionAvailable(network: Network) {
        FFLog.d("Android Platform Wireless", "wlan connection is available")
        sdkWrapperConnectivityManager.updateWLANConnectionState(
            WLANConnectionState.WLAN_AVAILABLE, ReasonCode.REASON_INTERNAL
        )
        eventHandler.sendMessage(
            eventHandler.obtainMessage(
                SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal, network
            )
        )
    }

    /**
     * Android calls onUnavailable when the request cannot be met; the stop then runs on
     * eventHandler with REASON_UNKNOWN.
     */
    private fun handleWLANConnectionUnavailable() {
        FFLog.d("Android Platform Wireless", "wlan connection is unavailable")
        eventHandler.post {
            internalStopWLANConnection(
                sdkWrapperConnectivityManager.context, ReasonCode.REASON_UNKNOWN
            )
        }
    }

    /**
     * Unregisters the callback before stopping the connection, except in the CONNECTED, CONNECTING
     * and WLAN_AVAILABLE states, where internalStopWLANConnection unregisters it.
     */
    private fun handleWLANConnectionLost() {
        FFLog.d("Android Platform Wireless", "wlan connection is lost")
        eventHandler.post {
            val state = sdkWrapperConnectivityManager.getWLANConnectionState()
            // The state is read inside the posted block, so state changes queued before it are
            // already seen.
            if (state != WLANConnectionState.CONNECTED && state != WLANConnectionState.CONNECTING && state != WLANConnectionState.WLAN_AVAILABLE) {
                sdkWrapperConnectivityManager.context.getSystemService(
                    ConnectivityManager::class.java
                )?.unregisterNetworkCallback(mNetworkCallback)
            }
            internalStopWLANConnection(
                sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_INTERNAL
            )
        }
    }

    /**
     * Runs on eventHandler and blocks it: up to six SDK_Init tries, six socket connects with a 1 s
     * connect timeout, and six SDK_SetOpenSocket tries, each failure followed by a 5 s sleep, so a
     * stage that keeps failing holds the thread for about 30 s. The socket comes from the
     * Network's own socket factory, so it is bound to the camera's Wi-Fi network, and its
     * descriptor is handed to the SDK before SDK_Open starts the session with ptpSessionCallBack.
     */
    private fun openSession(context: Context, network: Network) {
        var ret = -1
        var count = 0
        // The debug mode is set before SDK_Init, on every attempt to open a session.
        WlanWrapper().SDK_SetDebugMode(sdkWrapperConnectivityManager.debugMode.value)
        // If SDK_Init fails five times and then succeeds, count ends at 5 and about 25 s have been
        // slept; after six failures ret stays non-zero.
        while (ret != 0 && count < 6) {
            ret = WlanWrapper().SDK_Init()
            FFLog.d("Android Platform Wireless", "SDK_Init: $ret")
            if (ret != 0) {
                Thread.sleep(5000)
                count++
            }
        }
        if (ret != 0) {
            // After an SDK_Init failure no socket exists yet, so only the connection is stopped.
            internalStopWLANConnection(context, ReasonCode.REASON_SDK_ERROR)
            return
        }

        try {
            var socket = network.socketFactory.createSocket()
            if (socket == null) {
                WlanWrapper().SDK_Exit()
                internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_CREATE_FAILED)
                return
            }
            var socketRet = -1
            count = 0
            while (socketRet != 0 && count < 6) {
                try {
                    FFLog.d("Android Platform Wireless", "connecting server with socket,count $count")
                    // The camera listens on port 55740; each attempt waits at most 1000 ms for the
                    // connect, then 5 s before the next try.
                    socket.connect(InetSocketAddress(hostAddress, 55740), 1000)
                    FFLog.d("Android Platform Wireless", "connected server with socket")
                    socketRet = 0
                } catch (e: Exception) {
                    // A failed connect closes the socket, so the next attempt uses a new one.
                    socket = network.socketFactory.createSocket()
                    Thread.sleep(5000)
                    count++
                    socketRet = -1
                    e.message
                }
            }
            // After six failed connects, the socket, the SDK and the connection are all shut down.
            if (socketRet != 0) {
                socket.close()
                WlanWrapper().SDK_Exit()
                internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_CONNECT_FAILED)
                return
            }
            // A socket that is not connected here is handled like a failed connect.
            if (socket.isConnected) {
                // fromSocket duplicates the socket's descriptor, so closing the Java socket after
                // SDK_Open leaves the SDK's copy open.
                val descriptor = ParcelFileDescriptor.fromSocket(socket)
                ret = -1
                count = 0
                // The same six tries with 5 s pauses apply to handing the descriptor to the SDK,
                // on the same port 55740.
                while (ret != 0 && count < 6) {
                    ret =
                        WlanWrapper().SDK_SetOpenSocket(descriptor.fd, 55740)
                    FFLog.d("Android Platform Wireless", "SDK_SetOpenSocket ret = $ret.")
                    if (ret != 0) {
                        Thread.sleep(5000)
                        count++
                    }
                }

                // 尝试失败，关闭WLAN连接
                if (ret != 0) {
                    internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_OPEN_FAILED)
                    return
                }

                // The session callback given here drives downloads, firmware sends and camera
                // state changes from then on.
                ret = WlanWrapper().SDK_Open(
                    // the camera address packed into an int (192.168.0.1 gives -1062731775)
                    hostAddress.address.fold(0) { packed, byte -> (packed shl 8) or (byte.toInt() and 0xff) },
                    sdkWrapperConnectivityManager.getDeviceName(),
                    ptpSessionCallBack,
                    60000L
                )
                FFLog.d("Android Platform Wireless", "SDK_Open,ret = $ret.")
                if (ret == 0) {
                    // WLAN连接成功
                    afterWLANConnected()
                    // Once the session is open the Java socket is closed; the SDK works on the
                    // duplicated descriptor.
                    socket.close()
                } else {
                    // 尝试失败，关闭WLAN连接
                    WlanWrapper().SDK_Exit()
                    internalStopWLANConnection(context, ReasonCode.REASON_SDK_ERROR)
                    return
                }
            } else {
                WlanWrapper().SDK_Exit()
                internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_CONNECT_FAILED)
            }

        } catch (e: Exception) {
            // Any exception from socket creation onwards ends here and is reported as
            // REASON_SOCKET_VPN_FAILED; whether the active network has a VPN transport is only
            // logged.
            FFLog.d("Android Platform Wireless", e.toString())
            val cm = sdkWrapperConnectivityManager.context.getSystemService(
                ConnectivityManager::class.java
            )
            val capabilities = cm?.getNetworkCapabilities(cm.activeNetwork)
            FFLog.d(
                "Android Platform Wireless",
                "error Network VPN: " + capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            )

            WlanWrapper().SDK_Exit()
            internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_VPN_FAILED)
        }

    }

    /**
     * With a firmware request pending, the camera is marked normal and CONNECTED at once and the
     * firmware transfer starts. Otherwise the preview setup runs, and in this class CONNECTED is
     * then reported only by a camera-state event with the normal state.
     */
    private fun afterWLANConnected() {
        if (sdkWrapperConnectivityManager.firmwareUpdateRequest != null) {
            sdkWrapperConnectivityManager.updateCameraState(
                CameraState.CAMERA_STATE_NORMAL,
                WLANConnectionState.CONNECTED,
                ReasonCode.REASON_INTERNAL
            )
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_START.ordinal))
        } else {
            eventHandler.sendMessage(
                eventHandler.obtainMessage(
                    SdkWrapperEvent.CAMERA_PREVIEW_START.ordinal
                )
            )
        }
    }

    /**
     * Prepares the camera for a firmware file and sends the first chunk: property 57088 has to
     * read 19, 57089 is set to 19, 57127 is read and then set to 1, and the object info is sent
     * with the file name and size. Each failure calls back FAILED with the bytes sent so far and
     * returns the SDK result; a missing file returns -1 with no callback.
     */
    private fun transmitFirmWareFile(context: Context): Int {
        var ret = -1
        sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
            val fwFile = File(context.filesDir, it.fileName)
            FFLog.d("Android Platform Wireless", "File exists: ${fwFile.exists()}, Path: ${fwFile.path}")
            if (fwFile.exists()) {
                // Rounds up to whole 1 MiB pieces: 2,500,000 bytes is 2 full pieces plus a
                // remainder, so 3; the count is only logged.
                val pieces =
                    (fwFile.length() / 1048576L).toInt() + if (fwFile.length() % 1048576L == 0L) 0 else 1
                FFLog.d(
                    "Android Platform Wireless",
                    "transmit FW file size" + fwFile.length() + " with " + pieces + " pieces"
                )
            } else {
                return ret
            }

            val deviceCode = PropValueInt()
            ret = WlanWrapper().SDK_GetDevicePropValueInt(57088L, deviceCode)
            // Any other value, or a failed read, reports FAILED and returns.
            if (ret == 0 && deviceCode.propValue == 19) {
                if (0 != WlanWrapper().SDK_SetDevicePropValue(
                        57089,
                        4,
                        19L
                    ).also { ret = it }
                ) {
                    it.callback(
                        FirmwareUpdateState.FAILED, it.sendFileSize
                    )
                    return ret
                }
                val firmwareVersion = PropValueInt()
                ret = WlanWrapper().SDK_GetDevicePropValueInt(
                    57127L,
                    firmwareVersion
                )
                FFLog.d("Android Platform Wireless", "firmware version: " + firmwareVersion.propValue)
                if (0 != ret) {
                    it.callback(
                        FirmwareUpdateState.FAILED, it.sendFileSize
                    )
                    return ret
                }

                if (0 != WlanWrapper().SDK_SetDevicePropValue(
                        57127,
                        6,
                        1L
                    ).also { ret = it }
                ) {
                    it.callback(
                        FirmwareUpdateState.FAILED, it.sendFileSize
                    )
                    return ret
                }

                if (0 != WlanWrapper().SDK_FmSendObjectInfo(
                        it.fileName,
                        fwFile.length().toInt()
                    ).also { ret = it }
                ) {
                    it.callback(
                        FirmwareUpdateState.FAILED, it.sendFileSize
                    )
                    return ret
                }

                // TRANSFERRING is reported before the first chunk is queued.
                it.callback(
                    FirmwareUpdateState.TRANSFERRING, it.sendFileSize
                )

                // The first chunk goes out 10 ms later through
                // FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE; each later chunk follows a SEND_COMPLETE
                // event.
                transmitPartialFile()

            } else {
                it.callback(
                    FirmwareUpdateState.FAILED, it.sendFileSize
                )
            }
        }

        return ret
    }

    /**
     * Queuing each chunk as its own message lets a FIRMWARE_UPDATE_INTERRUPT queued before it be
     * seen between chunks.
     */
    private fun transmitPartialFile() {
        eventHandler.sendMessageDelayed(
            eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE.ordinal),
            10
        )
    }

    /**
     * Sends one chunk of up to 1 MiB per call, starting at sendFileSize; the file is reopened and
     * skipped forward each time. A 2,500,000 byte file goes out as 1,048,576, 1,048,576 and
     * 402,848 bytes, and a fourth call reads -1 and reports COMPLETE. The next call is queued by
     * SEND_COMPLETE in the session callback, not here.
     */
    private fun continueTransmitFirmWareFile(context: Context) {
        sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
            // An interrupted update clears the request and stops WLAN without any result callback.
            if (it.finished) {
                FFLog.d("gkx", "continueTransmitFirmWareFile= it.finished")
                sdkWrapperConnectivityManager.firmwareUpdateRequest = null
                stopWLANConnection(context)
            } else {
                FFLog.d("gkx", "continueTransmitFirmWareFile  else")
                val file = File(context.filesDir, it.fileName)
                val inputStream = FileInputStream(file)

                val buffer = ByteArray(1048576)
                try {
                    inputStream.skip(it.sendFileSize.toLong())
                    val bytesRead = inputStream.read(buffer)
                    FFLog.d("gkx", "continueTransmitFirmWareFile bytesRead:$bytesRead")
                    if (bytesRead == -1) {
                        // 发送完毕，关闭图传连接
                        it.callback(
                            FirmwareUpdateState.COMPLETE, it.sendFileSize
                        )
                        // The request is cleared before the stop, so internalStopWLANConnection
                        // does not report FAILED for a finished update.
                        sdkWrapperConnectivityManager.firmwareUpdateRequest = null
                        stopWLANConnection(context)
                        return
                    }

                    val ret =
                        WlanWrapper().SDK_FmSendPartialObject(buffer, bytesRead)
                    FFLog.d("gkx", "continueTransmitFirmWareFile ret =$ret")
                    // On a failed send FAILED is reported and sendFileSize stays where it was.
                    if (0 != ret) {
                        it.callback(
                            FirmwareUpdateState.FAILED, it.sendFileSize
                        )
                    } else {
                        it.callback(
                            FirmwareUpdateState.TRANSFERRING, it.sendFileSize
                        )

                        // Advances by the bytes sent, so after the last (shorter) chunk it equals
                        // the file size and the next read returns -1.
                        it.sendFileSize += bytesRead.toUInt()
                    }
                } finally {
                    inputStream.close()
                }
            }
        }
    }

    /**
     * Undoes whatever stage the WLAN link has reached: CONNECTED closes and exits the SDK;
     * CONNECTING and WLAN_AVAILABLE launch StopWlanConnectionRequest and unregister the network
     * callback; REQUESTING and AP_LAUNCHING only launch the request; any other state returns with
     * nothing changed. The state then becomes DISCONNECTING, and DISCONNECTED follows by message
     * only when the matching Bluetooth state is already DISCONNECTED; otherwise another path, such
     * as handleApStateChange, has to send it.
     */
    private fun internalStopWLANConnection(context: Context, reasonCode: ReasonCode?) {
        // A pending session open is dropped so it cannot run after this stop.
        if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal)) {
            eventHandler.removeMessages(SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal)
        }

        when (sdkWrapperConnectivityManager.getWLANConnectionState()) {
            WLANConnectionState.CONNECTED -> {
                // Losing the link while a firmware request is pending means the update failed,
                // reported with the bytes sent so far.
                if (sdkWrapperConnectivityManager.firmwareUpdateRequest != null) {
                    sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
                        //如果当前是固件更新操作，则关闭WLAN连接意味着更新失败
                        it.callback(FirmwareUpdateState.FAILED, it.sendFileSize)
                    }
                }
                // The session is closed before the SDK is exited.
                val ret = WlanWrapper().SDK_Close()
                FFLog.d("Android Platform Wireless", "SDK_Close: $ret")
                val destroy = WlanWrapper().SDK_Exit()
                FFLog.d("Android Platform Wireless", "SDK_Exit: $destroy")
                context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(
                    mNetworkCallback
                )
            }

            WLANConnectionState.CONNECTING,
            WLANConnectionState.WLAN_AVAILABLE -> {
                sdkWrapperConnectivityManager.getConnectedCameraInfo()?.let {
                    sdkWrapperConnectivityManager.launch(StopWlanConnectionRequest(it, this))
                }
                context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(
                    mNetworkCallback
                )
            }

            WLANConnectionState.REQUESTING, WLANConnectionState.AP_LAUNCHING -> {
                sdkWrapperConnectivityManager.getConnectedCameraInfo()?.let {
                    sdkWrapperConnectivityManager.launch(StopWlanConnectionRequest(it, this))
                }
            }

            else -> {
                return
            }
        }

        sdkWrapperConnectivityManager.updateWLANConnectionState(
            WLANConnectionState.DISCONNECTING, reasonCode ?: ReasonCode.REASON_UNKNOWN
        )
        // During a firmware update the firmware Bluetooth state decides whether DISCONNECTED is
        // sent now; otherwise the normal Bluetooth state does.
        if (sdkWrapperConnectivityManager.firmwareUpdateRequest != null && sdkWrapperConnectivityManager.getFWBluetoothConnectionState() == BluetoothConnectionState.DISCONNECTED) {
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
        } else {
            if (sdkWrapperConnectivityManager.getBluetoothConnectionState() == BluetoothConnectionState.DISCONNECTED) {
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
            }
        }
    }
    // ---- from SdkWrapperHandler.5.kt ----

    private fun addBluetoothConnectionRequest(smartPhoneInfo: SmartPhoneInfo) {

        // The info is stored before the search is queued, since searchBluetoothCamera and
        // checkBluetoothScanResult read isPairing from it.
        sdkWrapperConnectivityManager.setDeviceInfo(smartPhoneInfo)
        sdkWrapperConnectivityManager.updateBluetoothConnectionState(BluetoothConnectionState.SEARCHING, ReasonCode.REASON_USER_TRIGGER)
        // Start camera search
        eventHandler.sendMessage(
            eventHandler.obtainMessage(
            SdkWrapperEvent.BT_CONNECTION_SEARCH_CAMERA.ordinal
        ))

        // Pairingは 30s、再接続は20sでタイムアウトさせる
        val timeoutSeconds: Long = when(smartPhoneInfo.isPairing) {
            true -> 30
            false -> 20
        }
        // Scheduling Timeout
        eventHandler.sendMessageDelayed(
            eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal),
            timeoutSeconds * 1000
        )
    }

    // region Camera Process
    // region BLE functions
    internal suspend fun searchBluetoothCamera() {

        // Scan results are forwarded to eventHandler only while no connection is under way; a
        // search that fails to start ends in a disconnection with REASON_SDK_ERROR.
        val isPairing = sdkWrapperConnectivityManager.smartPhoneInfo.isPairing

        val ret = BleSdkWrapperManager.startCameraDiscovery(isPairing, onScanCallback = { cameraInfo ->
            FFLog.d(TAG, "search bluetooth camera cameraInfo : $cameraInfo")
            if (sdkWrapperConnectivityManager.getBluetoothConnectionState() != BluetoothConnectionState.CONNECTING) {
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal, cameraInfo))
            }
        })
        FFLog.d(TAG, "[re] search bluetooth camera result : $ret")

        // Any result other than RESULT_COMPLETE counts as a failed start.
        if (ret != BleResultCode.RESULT_COMPLETE) {
            handleBluetoothDisconnection(ReasonCode.REASON_SDK_ERROR)
        }
    }

    internal suspend fun stopBluetoothScan(autoStopDiscovery: Boolean = false) {
        // BLEスキャン停止メッセージを削除
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal)

        // With autoStopDiscovery true, the path BT_CONNECTION_CANCEL_SEARCH takes,
        // stopCameraDiscovery is not called here and the stop counts as complete.
        val ret = if (!autoStopDiscovery) {
            FFLog.d(TAG, "stop camera discovery")
            BleSdkWrapperManager.stopCameraDiscovery()
        } else {
            BleResultCode.RESULT_COMPLETE
        }

        // When the stop fails, cached cameras are kept and no connection is made.
        if (ret != BleResultCode.RESULT_COMPLETE) {
            FFLog.d(TAG, "SDK_BLE_DetectStop failed ... ")
            // スキャン結果メッセージを削除
            eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal)
            return
        }

        // BLEスキャンから最小指数のカメラを自動接続
        val nearestCamera: Int? = cachedCameraInfoByPriority.keys.toList().minOrNull()
        // The lowest key wins: -1 for an unregistered camera seen while pairing, then 0, 1 and so
        // on in registered-list order.
        nearestCamera?.let {
            cachedCameraInfoByPriority[it]?.let connect@{ cameraInfo ->
                if (!sdkWrapperConnectivityManager.smartPhoneInfo.isPairing) {
                    // 登録済みでセキュリティ不要のカメラはカメラ情報の更新のみ行う
                    val tmpArray = BleSdkWrapperManager.getRegisteredCameraList()
                    // Outside pairing, a registered camera that needs no security only has its
                    // info updated and is not connected.
                    val registeredCamera = tmpArray.firstOrNull { registeredCamera ->
                        ((cameraInfo.name == registeredCamera.name) && (cameraInfo.serialNo == registeredCamera.serialNo))
                    }
                    registeredCamera?.let { registeredCamera ->
                        if (!registeredCamera.isSecurityRequired) {
                            FFLog.d("Wrapper debug", "registeredCamera isSecurityRequired = ${registeredCamera.isSecurityRequired}")
                            sdkWrapperConnectivityManager.updateCameraInfo(cameraInfo)
                            return@connect
                        }
                    }
                }

                // The connect message is queued before the state turns CONNECTING; from then on
                // searchBluetoothCamera's scan callback drops further results.
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal, cameraInfo))
                sdkWrapperConnectivityManager.updateCurrentCameraBleState(cameraInfo, BluetoothConnectionState.CONNECTING)
                sdkWrapperConnectivityManager.updateCameraInfo(cameraInfo)
                sdkWrapperConnectivityManager.updateBluetoothConnectionState(
                    BluetoothConnectionState.CONNECTING,
                    reason = ReasonCode.REASON_INTERNAL
                )
            }
        }
        // The cache is cleared whether or not a camera was chosen, so the next search starts
        // empty.
        cachedCameraInfoByPriority.clear()

        FFLog.d(TAG, "SDK_BLE_DetectStop stop scan ... autoStopScan = $autoStopDiscovery")
        // Scan results still queued from this search are dropped.
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal)
    }

    internal suspend fun connectGATT(cameraInfo: CameraInfo) {

        val originalName = sdkWrapperConnectivityManager.getDeviceName()
        FFLog.d(TAG, "original connectGATT: $cameraInfo <--> $originalName")
        // Only a disconnection of the camera currently held by the connectivity manager is
        // handled; it uses REASON_UNKNOWN, which leaves the Bluetooth timeout queued.
        val ret = BleSdkWrapperManager.connectWithCamera(cameraInfo, originalName, 0x0040u, 0x0100u, callback = {
            FFLog.d(TAG, "GATT callback: disconnectionEvent: cameraInfo is " + it)
            val originalCamera = sdkWrapperConnectivityManager.currentCamera?.first
            if (it == originalCamera) {
                handleBluetoothDisconnection(ReasonCode.REASON_UNKNOWN, it as? CameraInfo)
            }
        })
        FFLog.d(TAG, "BleSdkWrapperManager connectWithCamera ret: $ret")
        // A pairing error is reported with its own reason; every other failure uses
        // REASON_SDK_ERROR.
        if (ret != BleResultCode.RESULT_COMPLETE) {
            if (ret == BleResultCode.RESULT_SDK_PAIRING_ERROR) {
                handleBluetoothDisconnection(ReasonCode.RESULT_SDK_PAIRING_ERROR, cameraInfo)
            } else {
                handleBluetoothDisconnection(ReasonCode.REASON_SDK_ERROR, cameraInfo)
            }
            return
        }

        val ssid = BleSdkWrapperManager.getCameraSSIDName(cameraInfo)
        FFLog.d(TAG, "BleSdkWrapperManager.getCameraSSIDName: $ssid")
        // targetSSID is set here from BLE; requestWlanConnection sets it again from a fresh read.
        sdkWrapperConnectivityManager.targetSSID = ssid
        // SSIDが取得できたら切断メッセージを削除
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal)


        // Connection Established
        FFLog.d(TAG, "Initializing connectivity manager after GATT connection")
        // Cached camera details are cleared before the secondary registration queues
        // CameraDetailsLoader. That message runs only after this function returns, since
        // BT_CONNECTION_CONNECT holds eventHandler in runBlocking.
        initConnectivityManager()
        registerSecondaryNotification(cameraInfo)
        sdkWrapperConnectivityManager.updateBluetoothConnectionState(BluetoothConnectionState.CONNECTED, reason = ReasonCode.REASON_INTERNAL)
        // Cancel pending connect message
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal)
    }
    // endregion BLE functions
    // endregion Camera Process

    // region BT
    /**
     * ファームウェアアップデート要求があれば、その結果をコールバックで通知する
     * @param updateResult FWアップデート状態
     */
    internal fun checkFirmwareUpdateRequest(updateResult: FWUpdateState?) {

        // FW_UPDATE_OK keeps the request and moves it to waiting for the WLAN connection; any
        // other outcome, including null input, is reported and clears the request. With no pending
        // request nothing happens.
        sdkWrapperConnectivityManager.firmwareUpdateRequest?.let { request ->

            val checkResult = updateResult?.let { result ->
                checkFirmwareUpdateState(result.value.toInt())
            } ?: FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION

            when (checkResult) {
                FirmwareUpdateState.FW_UPDATE_OK -> {
                    // Notify Wi-Fi リクエスト待ち状態へ移行
                    request.callback(FirmwareUpdateState.WAITING_WLAN_CONNECTION, request.sendFileSize)
                }
                else -> {
                    // Notify 結果
                    request.callback(checkResult, request.sendFileSize)
                    // 要求をクリア
                    sdkWrapperConnectivityManager.firmwareUpdateRequest = null
                }
            }
        }
    }
    // endregion BT


    // ---- from SdkWrapperHandler.6.kt ----


    private fun getSearchModeDescAll(): ResultCode {
        // Each try clears filterList and imageFilter first, so a failed last try leaves them
        // empty. Only busy errors are retried, 500 ms apart; 60 busy replies, about 30 s of sleep
        // plus call time, turn into SDK_ERROR_TIMEOUT.
        var searchModeResult = ResultCode.RESULT_SUCCESS
        var retryCount = 0
        var retryValue: Int

        // Retry while the camera reports busy, up to 60 times
        do {
            val devicePropInfo = DevicePropDescAllInfo()
            retryValue = WlanWrapper().SDK_GetSearchModeDescAll(devicePropInfo, 1000)
            FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll ret = $retryValue")

            sdkWrapperConnectivityManager.filterList.clear()
            sdkWrapperConnectivityManager.imageFilter.clear()
            if (retryValue != 0) {
                searchModeResult = getSDKApiErrorCode("SDK_GetSearchModeDescAll")
                FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result = $searchModeResult")
                retryCount++
                Thread.sleep(500)
            } else {
                searchModeResult = ResultCode.RESULT_SUCCESS
                devicePropInfo.devicePropList.forEach {
                    FFLog.d("Android Platform Wireless", "code:${it.devicePropertyCode}, type:${it.dataType}, getSet:${it.getSet}.")
                    when (it.devicePropertyCode) {
                        SearchPropertyType.SEARCH_PROPERTY_DATE.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_DATE)
                            // Date and folder descriptions are cast to DevicePropStr and the
                            // others to DeviceProp, so the SDK has to return those types for these
                            // codes.
                            val prop = it as DevicePropStr
                            sdkWrapperConnectivityManager.imageFilter.startDate = prop.minimumValueStr
                            sdkWrapperConnectivityManager.imageFilter.endDate = prop.maximumValueStr
                        }
                        SearchPropertyType.SEARCH_PROPERTY_FOLDER.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_FOLDER)
                            val prop = it as DevicePropStr
                            // Each folder path keeps its last five characters, duplicates removed:
                            // 'ABCDEFGH' becomes 'DEFGH'.
                            sdkWrapperConnectivityManager.imageFilter.folderFilterItems.addAll(prop.valuesStr.map { path ->  path.takeLast(5) }.distinct())
                        }
                        SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT)
                            val prop = it as DeviceProp
                            // maximumValue is tested as a bit mask, one format per bit, and
                            // getSdkFilter later accepts only formats added here.
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_JPEG.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_JPEG)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_HEIF.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_HEIF)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MOV.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MOV)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MP4.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MP4)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_RAF.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_RAF)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_RATING.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_RATING)
                            val prop = it as DeviceProp
                            // Ratings use the same bit test, giving one entry per rating whose bit
                            // is set in maximumValue.
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_ZERO.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_ZERO)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_ONE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_ONE)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_TWO.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_TWO)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_THREE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_THREE)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_FOUR.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_FOUR)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_FIVE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_FIVE)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_PROTECT.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_PROTECT)
                            val prop = it as DeviceProp
                            // Both protect states can be listed when both bits are set.
                            if (prop.maximumValue and SearchModeProtectType.SEARCH_PROTECT_ABSENT.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_ABSENT)
                            }
                            if (prop.maximumValue and SearchModeProtectType.SEARCH_PROTECT_PRESENT.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_PRESENT)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE)
                            val prop = it as DeviceProp
                            // Image types follow the same bit rule and feed
                            // objectTypeImageTypeItems.
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_SINGLE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_SINGLE)
                            }
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_TWO_IN_ONE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_TWO_IN_ONE)
                            }
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_ROLL_MOVIE.value.toLong() != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_ROLL_MOVIE)
                            }
                        }
                    }
                }
            }
        } while (retryValue != 0 && searchModeResult == ResultCode.SDK_ERROR_BUSY && retryCount < 60)


        // Only a run that ended on 60 busy replies becomes a timeout; any other error is returned
        // as mapped.
        if (retryCount == 60 && searchModeResult == ResultCode.SDK_ERROR_BUSY){
            searchModeResult = ResultCode.SDK_ERROR_TIMEOUT
        }
        FFLog.d("Android Platform Wireless", "getSearchModeDescAll result $searchModeResult")
        return searchModeResult
    }

    /**
     * Maps the common FWUpdateState values one to one; any unlisted value becomes
     * FW_UPDATE_NG_NO_REASON.
     */
    private fun checkFirmwareUpdateState(value: Int) : FirmwareUpdateState {
        return when (value) {
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_OK.value -> FirmwareUpdateState.FW_UPDATE_OK
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_SYSTEM_BUSY.value -> FirmwareUpdateState.FW_UPDATE_NG_SYSTEM_BUSY
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_BATTERY_LOW.value -> FirmwareUpdateState.FW_UPDATE_NG_BATTERY_LOW
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_PRODUCT_NAME.value -> FirmwareUpdateState.FW_UPDATE_NG_PRODUCT_NAME
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_NAME.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_NAME
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_SIZE.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_SIZE
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_HIGH_TEMPERATURE.value -> FirmwareUpdateState.FW_UPDATE_NG_HIGH_TEMPERATURE
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_NO_MEDIA.value -> FirmwareUpdateState.FW_UPDATE_NG_NO_MEDIA
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_USER_CANCEL.value -> FirmwareUpdateState.FW_UPDATE_NG_USER_CANCEL
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA.value -> FirmwareUpdateState.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA
            else -> FirmwareUpdateState.FW_UPDATE_NG_NO_REASON
        }
    }

    /**
     * REASON_UNKNOWN, the reason used for GATT disconnections of the current camera, leaves the
     * Bluetooth timeout queued; every other reason cancels it. A pending connect message is
     * removed in every case.
     */
    internal fun handleBluetoothDisconnection(reason: ReasonCode, cameraInfo: CameraInfo? = null) {
        FFLog.d("Android Platform Wireless", "~handleBluetoothDisconnection: $reason")
        sdkWrapperConnectivityManager.updateBluetoothConnectionState(BluetoothConnectionState.DISCONNECTED, reason, cameraInfo)
        if (reason != ReasonCode.REASON_UNKNOWN) {
            // Cancel the BT_CONNECTION_TIMEOUT
            eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal)
        }
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal)
    }


    /**
     * Reaching this point means the connection is set up, so the timeout is cancelled before the
     * secondary notifications are registered on eventHandler.
     */
    private fun registerSecondaryNotification(cameraInfo: CameraInfo) {
        // Cancel the BT_CONNECTION_TIMEOUT
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal)
        FFLog.d("Android Platform Wireless", "Registering secondary notification for camera: $cameraInfo")
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION.ordinal, cameraInfo))
    }

    /**
     * Follows the camera's AP state as reported over BLE: NOT_LAUNCHED unwinds whatever WLAN stage
     * was reached, LAUNCHING sets AP_LAUNCHING, and LAUNCHED requests the Wi-Fi network only while
     * the state is still AP_LAUNCHING.
     */
    fun handleApStateChange(apState: ApState) {
        when (apState) {
            ApState.NOT_LAUNCHED -> {
                when (sdkWrapperConnectivityManager.getWLANConnectionState()) {
                    WLANConnectionState.CONNECTING,
                    WLANConnectionState.WLAN_AVAILABLE -> {
                        // The network callback is unregistered and DISCONNECTED follows through a
                        // message.
                        sdkWrapperConnectivityManager.context.getSystemService(ConnectivityManager::class.java)
                            ?.unregisterNetworkCallback(mNetworkCallback)
                        sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.DISCONNECTING,ReasonCode.REASON_UNKNOWN
                        )
                        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
                    }
                    WLANConnectionState.REQUESTING,
                    WLANConnectionState.AP_LAUNCHING -> {
                        // Before a network was requested, recovery is left to ApStateErrorRecovery
                        // for the connected camera.
                        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.let { cameraInfo ->
                            sdkWrapperConnectivityManager.launch(ApStateErrorRecovery(cameraInfo, this))
                        }
                    }
                    WLANConnectionState.DISCONNECTING -> {
                        // A pending disconnect is replaced by a new one at the end of the queue,
                        // so it runs after messages already queued.
                        if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal)) {
                            eventHandler.removeMessages(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal)
                        }
                        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
                    }
                    else -> {}
                }
            }
            ApState.LAUNCHING -> {
                FFLog.d("Android Platform Wireless", "Ap is launching")
                sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.AP_LAUNCHING,ReasonCode.REASON_INTERNAL)
            }
            ApState.LAUNCHED -> {
                FFLog.d("Android Platform Wireless", "AP is ready.")
                // A LAUNCHED report in any other state is ignored.
                if (sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.AP_LAUNCHING) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_REQUEST_NETWORK.ordinal))
                }
            }
            else -> {}
        }
    }

    // ---- from SdkWrapperHandler.7.kt ----


    /**
     * Queues a Bluetooth connection request.
     *
     * @param context the Android context
     */
    fun requestBluetoothConnection(context: Context, deviceName: String, isActiveReinitialize: Boolean) {
        // SmartPhoneInfo is built on the caller's thread; everything else runs on eventHandler.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_ADD_REQUEST.ordinal, SmartPhoneInfo(context, deviceName, isActiveReinitialize)))
    }

    /**
     * Stops BT connection that establish by using the SDK
     */
    fun stopBluetoothConnection() {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal))
    }

    /**
     * Handles connectivity functions via the SDK
     *
     * @param functionRequest as the FunctionRequest for SDK
     */
    fun startWLANConnection(context: Context, functionRequest: FunctionRequest) {
        // While DISCONNECTING, a stop that is still queued is cancelled and no new request is
        // sent; otherwise this call repeats every 100 ms until the state leaves DISCONNECTING.
        if (sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.DISCONNECTING) {
            if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal)) {
                eventHandler.removeMessages(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal)
            } else {
                eventHandler.postDelayed({ startWLANConnection(context, functionRequest) }, 100)
            }
        } else {
            // arg1 carries the request value as an Int and obj the Context.
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_FUNCTION_REQUEST.ordinal, functionRequest.value.toInt(), 0, context))
        }
    }

    /**
     * Stops the WLAN connection if it is started
     */
    fun stopWLANConnection(context: Context) {
        // The 150 ms delay gives startWLANConnection time to cancel the stop, which it does only
        // when the state is DISCONNECTING.
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal, context), 150)
    }

    /**
     * Starts the task for firmware update
     */
    fun handleFWUpdate(firmwareUpdateRequest: FirmwareUpdateRequest) {
        // The request is launched only when a camera is connected over BLE.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_REQUEST.ordinal, firmwareUpdateRequest))
    }


    /**
     * Ends the FW update if it is in progress
     */
    fun handleStopFWUpdate() {
        // Handled as a flag that the next chunk message reads.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_INTERRUPT.ordinal))
    }

    /**
     * Gets the SDK log object
     */
    fun getLogList(callback: (result: ResultCode, handles: List<UInt>?) -> Unit) {
        // Runs only when CONNECTED; in any other state the callback is not called. Handles are
        // numbered from 2147483649 up to the reported number when that lies in [2147483649,
        // 2147493649), so 2147483651 gives three handles; any other value gives an empty list with
        // RESULT_SUCCESS.
        eventHandler.post {
            if (this.sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.CONNECTED) {
                FFLog.d("Android Platform Wireless", "getLogList start")

                var handleList: MutableList<UInt> = mutableListOf()
                val noOfImage = NumberOfLogs()
                WlanWrapper().SDK_GetLogObjectHandles(noOfImage, 1000)
                if (noOfImage.numberOfImage in 2147483649L until 2147493649L) {
                    for (id in 2147483649L..noOfImage.numberOfImage) {
                        handleList.add(id.toUInt())
                    }
                }
                callback(ResultCode.RESULT_SUCCESS, handleList)
            }
        }
    }

    fun downloadCompressedImage(handle: Long, context: Context, progress: FujiCompressedImageDownloadFunctionCallback) {
        val item = DownloadItem(handle).apply {
            this.compressedImageDownloadCallback = progress
        }
        // The item joins the same queue as images and logs and waits its turn.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
    }

    /**
     * Downloads an the item with provided object handle
     *
     * @param handle    FJ object handle
     * @param progress  callback to receive the download event
     */
    fun downloadImage(handle: Long, context: Context, progress: FujiImageDownloadFunctionCallback) {
        // While a download interrupt is pending, the new item is queued with a delay
        if (eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)) {
            val item = DownloadItem(handle).apply {
                this.imageDownloadCallback = progress
            }
            // Post to queue with 2sec delay
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item), 2000)
        } else {
            val item = DownloadItem(handle).apply {
                this.imageDownloadCallback = progress
            }
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
        }
    }

    /**
     * Downloads an the item with provided object handle
     *
     * @param handle    FJ object handle
     * @param progress  callback to receive the download event
     */
    fun downloadLog(handle: Long, progress: FujiLogDownloadFunctionCallback) {
        // Log items have no interrupt check and are queued at once.
        val item = DownloadItem(handle).apply {
            this.logDownloadCallback = progress
        }
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
    }

    /**
     * Retrieves the location sync settings from the camera
     *
     */
    fun getLocationSyncSetting() {
        // The fetch is launched only when a camera is connected over BLE.
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            FFLog.d("Android Platform Wireless", "start getLocationSyncSetting")
            sdkWrapperConnectivityManager.launch(LocationSyncSettingFetch(cameraInfo, this))
        }
    }

    /**
     * Notifies the camera of a location sync cycle change
     *
     * @param cycle the location sync cycle
     * @param callback    send/recerive result code
     */
    fun setLocationSyncCycle(cycle: UShort, callback: (ResultCode) -> Unit) {
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            sdkWrapperConnectivityManager.launch {
                // Calls the package-level function of the same name, not this method.
                com.elsadex.x_half.shared.logic.wrapper.manager.setLocationSyncCycle(cycle, cameraInfo, callback)
            }
        }
    }

    /**
     * Sends the location info to the camera
     *
     * @param latitude the latitude value of the location info
     * @param longitude the longitude value of the location info
     * @param altitude the altitude value of the location info
     * @param heading the heading value of the location info
     * @param year the year value of the location timestamp
     * @param month the month value of the location timestamp
     * @param day the day value of the location timestamp
     * @param hour the hour value of the location timestamp
     * @param minute the minute value of the location timestamp
     * @param second the second value of the location timestamp
     */
    fun sendLocationInfo(latitude: Double, longitude: Double, altitude: Double,
                         heading: Double, year: UShort, month: UByte,
                         day: UByte, hour: UByte, minute: UByte, second: UByte) {
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            sdkWrapperConnectivityManager.launch {
                // Calls the package-level sendLocationInfo; nothing is sent without a
                // BLE-connected camera.
                com.elsadex.x_half.shared.logic.wrapper.manager.sendLocationInfo(cameraInfo, latitude, longitude, altitude, heading,
                        year, month, day, hour, minute, second)
            }
        }
    }

    /**
     * Gets the list of filters from camera that were loaded from earlier
     *
     * @param callback  send/recerive result, filter list and applied filter
     */
    fun getAvailableFilters(callback: (result: ResultCode, filters: List<Any>, applied: ImageFilter) -> Unit) {
        // Posted, so it runs after any queued search description load; filterList is copied, while
        // imageFilter is passed as the live object.
        eventHandler.post {
            callback(ResultCode.RESULT_SUCCESS, sdkWrapperConnectivityManager.filterList.toList(), sdkWrapperConnectivityManager.imageFilter)
        }
    }

    /**
     * Gets the sdk filter structure from image filter
     *
     * @param filter    Image filter object
     */
    private fun getSdkFilter(filter: ImageFilter): SearchDataAll {
        // Builds the search list from the caller's filter, keeping only values the camera offered
        // in the stored imageFilter. An entry for SEARCH_OBJECT_FILE is always appended, so
        // searchDataNum is at least 1. Dates outside the camera's range are rewritten in the
        // caller's filter object.
        val filterAll = SearchDataAll()
        filterAll.searchDataNum = 0
        if (filter.startDate.isNotEmpty() || filter.endDate.isNotEmpty()) {
            // Dates are compared as strings, so both sides must use the same fixed-width format;
            // an empty start, or one before the camera's earliest date, becomes the wildcard.
            if (filter.startDate.isEmpty() || filter.startDate < sdkWrapperConnectivityManager.imageFilter.startDate) {
                filter.startDate = "********"
            }
            // An end past the camera's latest date becomes the wildcard only when the camera
            // reported a latest date.
            if (filter.endDate.isEmpty() || (sdkWrapperConnectivityManager.imageFilter.endDate.isNotEmpty() && filter.endDate > sdkWrapperConnectivityManager.imageFilter.endDate))
                filter.endDate = "********"
            val sData = SearchData()
            sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_DATE.value.toShort()
            sData.dataType = SearchDataType.SEARCH_STRING.value
            sData.valueString = filter.startDate + "-" + filter.endDate
            filterAll.pSearchDataValues.add(sData)
            filterAll.searchDataNum++
        }
        if (filter.folderFilterItems.isNotEmpty()) {
            var folderString = ""
            filter.folderFilterItems.forEach { folder ->
                if (sdkWrapperConnectivityManager.imageFilter.folderFilterItems.contains(folder)) {
                    // Folders join as ',*A,*B', and the leading comma is cut off below to give
                    // '*A,*B'.
                    folderString = folderString + ",*" + folder
                }
            }
            if (folderString.isNotEmpty()) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_FOLDER.value.toShort()
                sData.dataType = SearchDataType.SEARCH_STRING.value
                sData.valueString =  folderString.substring(1)

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.objectFormatFilterItems.isNotEmpty()) {
            var objectFormatFilter: Long = 0x0000
            filter.objectFormatFilterItems.forEach { format ->
                if (sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.contains(format)) {
                    // The selected values are summed into one mask: values 1 and 4 give 5. No
                    // entry is added when nothing matched.
                    objectFormatFilter += format.value
                }
            }
            if (objectFormatFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = objectFormatFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.ratingFilterItems.isNotEmpty()) {
            var ratingFilter: Long = 0x0000
            filter.ratingFilterItems.forEach { rating ->
                if (sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.contains(rating)) {
                    ratingFilter += rating.value
                }
            }
            if (ratingFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_RATING.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = ratingFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.protectFilterItems.isNotEmpty()) {
            var protectFilter: Long = 0x0000
            filter.protectFilterItems.forEach { protect ->
                if (sdkWrapperConnectivityManager.imageFilter.protectFilterItems.contains(protect)) {
                    protectFilter += protect.value
                }
            }
            if (protectFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_PROTECT.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_32.value
                sData.value64 = protectFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.objectTypeImageTypeItems.isNotEmpty()) {
            var objectTypeFilter: Long = 0x0000
            filter.objectTypeImageTypeItems.forEach { type ->
                if (sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.contains(type)) {
                    objectTypeFilter += type.value
                }
            }
            if (objectTypeFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = objectTypeFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        val sData = SearchData()
        sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT.value.toShort()
        sData.dataType = SearchDataType.SEARCH_UINT_16.value
        sData.value64 = SearchModeObjectType.SEARCH_OBJECT_FILE.value.toLong()

        filterAll.pSearchDataValues.add(sData)
        filterAll.searchDataNum++
        return filterAll
    }

    /**
     * Gets the count of photos under current filter condition
     *
     * @param callback  send/recerive result and number of items under applied filter
     */
    fun getItemCountUnderAppliedFilter(imageFilter: ImageFilter, callback: (result: ResultCode, noOfItems: Int?) -> Unit) {
        // Applies the filter, then counts matching objects in pages of up to 30000, each
        // group-by-date call getting up to three tries. The total is the sum of the pages: counts
        // of 30000 then 1200 give 31200. A busy result left from the set loop is reported as
        // success.
        eventHandler.post {
            var result = ResultCode.RESULT_SUCCESS

            run {
                var needRetry = false
                var ret: Int
                do {
                    ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter(imageFilter), 1000)
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = " + ret)
                    // Busy replies from the set call are retried until it succeeds or another
                    // error comes back.
                    if (ret == 0) break
                    needRetry = false

                    result = getSDKApiErrorCode("SDK_SetSearchModeAll")
                    if (result == ResultCode.SDK_ERROR_BUSY) {
                        needRetry = true
                    }
                } while (needRetry)
                if (ret != 0) {
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = " + result)
                }
                // A set error other than busy stays in result and is passed to the callback with
                // the count.
                if (result == ResultCode.SDK_ERROR_BUSY) {
                    result = ResultCode.RESULT_SUCCESS
                }
            }

            var startIndex = 0
            var needRepeat = true
            while (needRepeat) {
                var ret = -1
                val numberOfImages = ObjectCountByDateAll()
                var retryCount = 0
                while (ret != 0 && retryCount < 3) {
                    retryCount++
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(startIndex, 30000, numberOfImages, 2000)
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCountGroupByDate ret = " + ret)
                }

                if (ret != 0) {
                    callback(getSDKApiErrorCode(), 0)
                    return@post
                }
                var noOfPhotos = NumberOfImageInfo()
                ret = WlanWrapper().SDK_GetSpecifiedObjectCount(noOfPhotos, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = " + ret)
                FFLog.d("Android Platform Wireless", "numberOfImage = " + noOfPhotos.numberOfImage)
                if (ret != 0) {
                    // Couldn't fetch number of photos
                    callback(getSDKApiErrorCode(), 0)
                    return@post
                }
                // A full page of 30000 asks for the next page from startIndex + 30000.
                if (noOfPhotos.numberOfImage < 30000L) {
                    startIndex += noOfPhotos.numberOfImage.toInt()
                    needRepeat = false
                } else {
                    startIndex += 30000
                    needRepeat = true
                }
            }
            // startIndex is the running total by this point.
            callback(result, startIndex)
        }
    }

    // ---- from SdkWrapperHandler.8.kt ----

    fun getImageList(
        imageFilter: ImageFilter,
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        // Applies the filter, then reads pages of up to 30000 objects: per-date counts, the total,
        // then the handles. Every page is checked twice: the per-date counts must add up to the
        // total, and the handle list must match the total, otherwise the callback gets an error
        // with what was collected so far.
        eventHandler.post {
            val imageHandlesByDateAll = ImageHandlesByDateAll()
            var resultCode = ResultCode.RESULT_SUCCESS
            var ret: Int
            do {
                ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter(imageFilter), 1000)
                FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = $ret")
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_SetSearchModeAll")
                }
            } while (ret != 0 && resultCode == ResultCode.SDK_ERROR_BUSY)

            if (ret != 0) {
                FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = $resultCode")
            }
            if (resultCode == ResultCode.SDK_ERROR_BUSY) {
                resultCode = ResultCode.RESULT_SUCCESS
            }

            var currentHandleIndex = 0
            var needLoop = true
            while (needLoop == true) {
                val objectCountByDateAll = ObjectCountByDateAll()
                ret = -1
                var index = 0
                // Up to three attempts per page
                while (ret != 0 && index < 3) {
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(
                        currentHandleIndex,
                        30000,
                        objectCountByDateAll,
                        2000
                    )
                    index++
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCountGroupByDate ret = $ret")
                }
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode()
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                val propNum = objectCountByDateAll.devicePropNum
                FFLog.d("Android Platform Wireless", "DevicePropNum:$propNum.")
                var count = 0
                val devicePropValues = objectCountByDateAll.devicePropValues
                for (devicePropValue in devicePropValues) {
                    FFLog.d("Android Platform Wireless", "Date:${devicePropValue.dateValue1}.")
                    FFLog.d("Android Platform Wireless", "Images count:${devicePropValue.numberOfImages}.")
                    count += devicePropValue.numberOfImages
                    imageHandlesByDateAll.addImageHandlesByDate(
                        devicePropValue.dateValue1,
                        devicePropValue.numberOfImages
                    )
                }
                val numberOfImageInfo = NumberOfImageInfo()
                ret = WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = $ret")
                FFLog.d("Android Platform Wireless", "numberOfImage = ${numberOfImageInfo.numberOfImage}")
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectCount")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                } else if (numberOfImageInfo.numberOfImage != count.toLong()) {
                    resultCode = ResultCode.RESULT_IMAGE_GET_COUNT_ERROR
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                // A total of 30000 or more moves the page start 30000 further; a smaller total
                // ends after this page.
                if (numberOfImageInfo.numberOfImage < 30000) {
                    needLoop = false
                } else {
                    currentHandleIndex += 30000
                }
                val handleImages = HandleImages()
                val handleCount = HandleCount()
                // The handle request asks for exactly the reported number of handles.
                handleCount.handleCount = numberOfImageInfo.numberOfImage.toInt()
                ret = WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectHandles ret = $ret")
                FFLog.d(
                    "Android Platform Wireless",
                    "HandleImages_ImageList content: ${handleImages.handleImages}"
                )
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectHandles")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                } else if (handleImages.handleImages.size != handleCount.handleCount) {
                    resultCode = ResultCode.RESULT_IMAGE_GET_HANDLE_ERROR
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                // Handles are appended page by page, matching the per-date entries added above.
                imageHandlesByDateAll.addImageHandles(handleImages.handleImages)
            }
            callback(resultCode, imageHandlesByDateAll)
        }
    }

    /**
     * Runs on eventHandler, so it waits behind any download step or list fetch already queued.
     */
    fun getImageInfo(
        imageHandle: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageInfo: ImageInfo) -> Unit
    ) {
        eventHandler.post {
            val imageInfo = ImageInfo()
            val imageInformation = ImageInformation()
            val ret = WlanWrapper().SDK_ReadImageInfo(imageHandle, "", imageInformation)
            if (ret != 0) {
                callback(getSDKApiErrorCode(), imageHandle, imageInfo)
                return@post
            }
            // The info is returned only when free space exceeds the image size; otherwise the
            // caller gets an empty ImageInfo.
            if (getAvailableStorage() <= imageInformation.dataSize) {
                callback(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, imageHandle, imageInfo)
                return@post
            }
            imageInfo.hImage = imageInformation.hImage
            imageInfo.strInternalName = imageInformation.strInternalName
            imageInfo.strCaptureDateTime = imageInformation.strCaptureDateTime
            imageInfo.strModificationDateTime = imageInformation.strModificationDateTime
            imageInfo.format = imageInformation.format
            imageInfo.formatThumbnail = imageInformation.formatThumbnail
            imageInfo.dataSize = imageInformation.dataSize
            imageInfo.dataSizeThumbnail = imageInformation.dataSizeThumbnail
            imageInfo.pixelWidth = imageInformation.pixelWidth
            imageInfo.pixelHeight = imageInformation.pixelHeight
            imageInfo.pixelWidthThumbnail = imageInformation.pixelWidthThumbnail
            imageInfo.pixelHeightThumbnail = imageInformation.pixelHeightThumbnail
            imageInfo.orientation = imageInformation.orientation
            imageInfo.keywords = imageInformation.keywords
            imageInfo.realFileFormat = imageInformation.realFileFormat
            imageInfo.rating = imageInformation.rating
            imageInfo.protectionStatus = imageInformation.protectionStatus
            imageInfo.option = imageInformation.option
            imageInfo.hFFiletype = imageInformation.hFFiletype
            imageInfo.filmSet = imageInformation.filmSet
            imageInfo.filmSts = imageInformation.filmSts
            imageInfo.filmCnt = imageInformation.filmCnt
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageInfo)
        }
    }

    /**
     * The whole thumbnailSize buffer is returned on success, however much of it the SDK filled.
     */
    fun getThumbnail(
        imageHandle: Int,
        thumbnailSize: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageData: ByteArray) -> Unit
    ) {
        eventHandler.post {
            val imageData = ByteArray(thumbnailSize)
            val ret = WlanWrapper().SDK_ReadThumbnail(imageHandle, imageData, thumbnailSize)
            if (ret != 0) {
                callback(getSDKApiErrorCode(), imageHandle, ByteArray(0))
                return@post
            }
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageData)
        }
    }

    /**
     * Lists film objects only, through a one-entry search on property -10745 with value 2. Unlike
     * getImageList it needs a CONNECTED link, a failed set ends the call, and the per-date counts
     * are not compared with the total.
     */
    fun getFilmList(
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        eventHandler.post {
            if (sdkWrapperConnectivityManager.getWLANConnectionState() != WLANConnectionState.CONNECTED) {
                val imageHandlesByDateAll = ImageHandlesByDateAll()
                callback(ResultCode.RESULT_WLAN_DISABLED, imageHandlesByDateAll)
                return@post
            } else {
                var resultCode = ResultCode.RESULT_SUCCESS
                val imageHandlesByDateAll = ImageHandlesByDateAll()
                //Filtering only Film Objects
                val sdkFilter = SearchData()
                sdkFilter.propertyCode = (-10745).toShort()
                sdkFilter.dataType = SearchDataType.SEARCH_UINT_16.value
                sdkFilter.value64 = 2L
                val getSdkFilter = SearchDataAll()
                getSdkFilter.searchDataNum = 1
                getSdkFilter.pSearchDataValues.add(sdkFilter)
                var ret: Int
                do {
                    ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter, 1000)
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = $ret")
                    if (ret != 0) {
                        resultCode = getSDKApiErrorCode("SDK_SetSearchModeAll")
                    }
                } while (ret != 0 && resultCode == ResultCode.SDK_ERROR_BUSY)

                if (ret != 0) {
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = $resultCode")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }

                var currentHandleIndex = 0
                var needLoop = true
                var filmListObjectCountByDateAllRet = -1
                while (needLoop == true) {
                    val objectCountByDateAll = ObjectCountByDateAll()
                    var index = 0
                    // Up to three tries per page.
                    while (filmListObjectCountByDateAllRet != 0 && index < 3) {
                        filmListObjectCountByDateAllRet =
                            WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(
                                currentHandleIndex,
                                30000,
                                objectCountByDateAll,
                                2000
                            )

                        index++
                        FFLog.d(
                            "Android Platform Wireless",
                            "SDK_GetSpecifiedObjectCountGroupByDate ret = $filmListObjectCountByDateAllRet"
                        )
                    }
                    if (filmListObjectCountByDateAllRet != 0) {
                        resultCode = getSDKApiErrorCode()
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    val propNum = objectCountByDateAll.devicePropNum
                    FFLog.d("Android Platform Wireless", "DevicePropNum:$propNum.")
                    val devicePropValues = objectCountByDateAll.devicePropValues
                    for (devicePropValue in devicePropValues) {
                        FFLog.d("Android Platform Wireless", "Date:${devicePropValue.dateValue1}.")
                        FFLog.d(
                            "Android Platform Wireless",
                            "Images count:${devicePropValue.numberOfImages}."
                        )
                        imageHandlesByDateAll.addImageHandlesByDate(
                            devicePropValue.dateValue1,
                            devicePropValue.numberOfImages
                        )
                    }

                    val numberOfImageInfo = NumberOfImageInfo()
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = $ret")
                    FFLog.d(
                        "Android Platform Wireless",
                        "numberOfImage = ${numberOfImageInfo.numberOfImage}"
                    )
                    if (ret != 0) {
                        resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectCount")
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    if (numberOfImageInfo.numberOfImage < 30000) {
                        needLoop = false
                    } else {
                        currentHandleIndex += 30000
                    }
                    val handleImages = HandleImages()
                    val handleCount = HandleCount()
                    handleCount.handleCount = numberOfImageInfo.numberOfImage.toInt()

                    filmListObjectCountByDateAllRet =
                        WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
                    FFLog.d(
                        "Android Platform Wireless",
                        "SDK_GetSpecifiedObjectHandles ret = $filmListObjectCountByDateAllRet"
                    )
                    FFLog.d(
                        "Android Platform Wireless",
                        "HandleImages_FilmList content: ${handleImages.handleImages}"
                    )
                    // A failed handle call and a size mismatch are both reported through the
                    // mapped SDK error.
                    if (filmListObjectCountByDateAllRet != 0 || handleImages.handleImages.size != handleCount.handleCount) {
                        resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectHandles")
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    imageHandlesByDateAll.addImageHandles(handleImages.handleImages)
                }
                callback(ResultCode.RESULT_SUCCESS, imageHandlesByDateAll)
                return@post
            }
        }
    }

    /**
     * The interrupt drops the head item 2 s later; while it is pending, FILE_DOWNLOAD_ADD_ITEM
     * starts nothing and downloadImage delays new items.
     */
    fun stopImageDownload(
        downloadHandle: Long,
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        if (downloadItems.isNotEmpty()) {
            eventHandler.sendMessageDelayed(
                eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal),
                2000
            )
        }
    }

    /**
     * Same checks as getImageInfo, but only the film fields, the handle and the two date strings
     * are copied.
     */
    fun getFilmInfo(
        imageHandle: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageInfo: ImageInfo) -> Unit
    ) {
        eventHandler.post {
            val imageInfo = ImageInfo()
            val imageInformation = ImageInformation()
            val ret = WlanWrapper().SDK_ReadImageInfo(imageHandle, "", imageInformation)
            if (ret != 0) {
                callback(getSDKApiErrorCode(), imageHandle, imageInfo)
                return@post
            }
            if (getAvailableStorage() <= imageInformation.dataSize) {
                callback(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, imageHandle, imageInfo)
                return@post
            }
            imageInfo.hImage = imageInformation.hImage
            imageInfo.filmSet = imageInformation.filmSet
            imageInfo.filmSts = imageInformation.filmSts
            imageInfo.filmCnt = imageInformation.filmCnt
            imageInfo.strCaptureDateTime = imageInformation.strCaptureDateTime
            imageInfo.strModificationDateTime = imageInformation.strModificationDateTime
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageInfo)
        }
    }


    /**
     * Sends camera event 4099 and then polls progress once a second on eventHandler, reporting
     * each value until 100, 255 or an error. The whole run holds the event thread, so every queued
     * message waits until the generation ends.
     */
    fun startFilmFinalization(
        value: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, percent: Int) -> Unit
    ) {
        eventHandler.post {
            if (sdkWrapperConnectivityManager.getWLANConnectionState() != WLANConnectionState.CONNECTED) {
                val resultCode = getSDKApiErrorCode()
                callback(resultCode, value, 0)
                return@post
            }
            // Camera event 4099 starts the film generation
            val camera_filmgen = CAMERA_EVENT_DATA().apply {
                eventCode = 4099
                dataType = 6
                uValue32 = value
            }
            val ret = WlanWrapper().SDK_SetCameraEvent(camera_filmgen)
            if (ret != 0) {
                val resultCode = getSDKApiErrorCode()
                callback(resultCode, value, 0)
                return@post
            }
            // Each pass reports the current progress and sleeps 1000 ms; 100 gives RESULT_SUCCESS
            // as the last report.
            while (true) {
                val progressRate = ProgressRate()
                val ret = WlanWrapper().SDK_GetContactSheetGenerationProgress(progressRate)
                if (ret != 0) {
                    val resultCode = getSDKApiErrorCode()
                    callback(resultCode, value, 0)
                    FFLog.d(
                        "Android Platform Wireless",
                        "SDK_GetContactSheetGenerationProgress ret = $ret,result = $resultCode"
                    )
                    return@post
                }
                // Progress 255 means the generation failed
                if (progressRate.progress == 255) {
                    val resultCode = ResultCode.RESULT_SDK_ERROR
                    callback(resultCode, value, (progressRate.progress))
                    return@post
                }
                if (progressRate.progress == 100) {
                    val resultCode = ResultCode.RESULT_SUCCESS
                    callback(resultCode, value, (progressRate.progress))
                    return@post
                }
                val resultCode = ResultCode.RESULT_SUCCESS
                callback(resultCode, value, (progressRate.progress))
                Thread.sleep(1000L)
            }
        }
    }

    /**
     * Sends camera event 4101 only while CONNECTED.
     */
    fun stopFilmFinalization(
        value: Int,
        callback: (resultCode: Any?) -> Unit
    ) {
        eventHandler.post {
            if (sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.CONNECTED) {
                // Camera event 4101 stops the film generation
                val camera_filmgen = CAMERA_EVENT_DATA().apply {
                    eventCode = 4101
                    dataType = 6
                    uValue32 = value
                }
                WlanWrapper().SDK_SetCameraEvent(camera_filmgen)
            }
        }
    }

    /**
     * The count and handle work is done in fetchFileImageList.
     */
    fun getFileImageList(
        value: Int,
        callback: (
            resultCode: ResultCode,
            value: Int,
            fileCount: Int,
            fileHandles: List<Int>,
        ) -> Unit
    ) {
        eventHandler.post {
            // Runs on eventHandler's thread, so the lambda is ordered with the other SDK tasks.
            fetchFileImageList(value, this, callback)
        }
    }
    // ---- from SdkWrapperHandler.9.kt ----

    private fun fetchFileImageList(
        maxSize: Int, handler: SdkWrapperHandler, callback: (ResultCode, Int, Int, List<Int>) -> Unit
    ) {
        // Searches on property -10744 with maxSize as its value, then reads the count and all
        // handles. A count of 0 gives RESULT_FILM_GET_COUNT_ERROR, an empty or failed handle call
        // the mapped SDK error, and a handle list of the wrong size RESULT_FILM_GET_HANDLE_ERROR.
        var error = ResultCode.RESULT_SUCCESS

        val searchData = SearchData()
        searchData.propertyCode = (-10744).toShort()
        searchData.dataType = SearchDataType.SEARCH_UINT_32.value
        searchData.value64 = maxSize.toLong()
        val searchDataAll = SearchDataAll()
        searchDataAll.searchDataNum = 1
        searchDataAll.pSearchDataValues.add(searchData)
        var retSetSearchModeAll: Int
        // retry while the camera reports busy
        do {
            retSetSearchModeAll = WlanWrapper().SDK_SetSearchModeAll(searchDataAll, 1000)
            FFLog.d(
                tag = "Android Platform Wireless",
                msg = "SDK_SetSearchModeAll ret = $retSetSearchModeAll"
            )
            if (retSetSearchModeAll != 0) {
                error = handler.getSDKApiErrorCode("SDK_SetSearchModeAll")
            }
        } while (retSetSearchModeAll != 0 && error == ResultCode.SDK_ERROR_BUSY)

        if (retSetSearchModeAll != 0) {
            return
        }

        val numberOfImageInfo = NumberOfImageInfo()
        val retGetSpecifiedObjectCount =
            WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
        FFLog.d(
            tag = "Android Platform Wireless",
            msg = "SDK_GetSpecifiedObjectCount ret = $retGetSpecifiedObjectCount"
        )
        FFLog.d(
            tag = "Android Platform Wireless",
            msg = "numberOfImage = ${numberOfImageInfo.numberOfImage}"
        )

        if (retGetSpecifiedObjectCount != 0) {
            callback(
                handler.getSDKApiErrorCode(),
                maxSize,
                0,
                emptyList(),
            )
            return
        }

        // The count is used as the exact number of handles to request.
        val imageCount = numberOfImageInfo.numberOfImage.toInt()
        if (imageCount == 0) {
            callback(
                ResultCode.RESULT_FILM_GET_COUNT_ERROR,
                maxSize,
                0,
                emptyList(),
            )
            return
        }

        val handleImages = HandleImages()
        val handleCount = HandleCount()
        handleCount.handleCount = imageCount
        val retSDK_GetSpecifiedObjectHandles =
            WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
        FFLog.d(
            tag = "Android Platform Wireless",
            msg = "SDK_GetSpecifiedObjectHandles ret = $retSDK_GetSpecifiedObjectHandles"
        )
        FFLog.d(
            tag = "Android Platform Wireless",
            msg = "HandleImages_FilmImageList content: ${handleImages.handleImages}",
        )

        if (retSDK_GetSpecifiedObjectHandles != 0 || handleImages.handleImages
                .isEmpty()
        ) {
            callback(
                handler.getSDKApiErrorCode(),
                maxSize,
                0,
                emptyList(),
            )
            return
        } else {
            if (handleImages.handleImages.size != handleCount.handleCount) {
                callback(
                    ResultCode.RESULT_FILM_GET_HANDLE_ERROR,
                    maxSize,
                    0,
                    emptyList(),
                )
                return
            }
            callback(
                ResultCode.RESULT_SUCCESS,
                maxSize,
                handleCount.handleCount,
                handleImages.handleImages.toMutableList(),
            )
            return
        }
    }

    fun finishFilmObtaining(value: Int, callback: (ResultCode) -> Unit) {
        // The SDK call runs on eventHandler, the thread that runs WLAN SDK calls.
        eventHandler.post {
            val cameraEvent = CAMERA_EVENT_DATA()
            cameraEvent.eventCode = 4100
            cameraEvent.dataType = 6
            cameraEvent.uValue32 = value
            val ret = WlanWrapper().SDK_SetCameraEvent(cameraEvent)
            callback(if (ret != 0) getSDKApiErrorCode() else ResultCode.RESULT_SUCCESS)
        }
    }

    /**
     * Free bytes are available blocks times block size: 1,000,000 blocks of 4096 bytes give
     * 4,096,000,000.
     */
    fun getAvailableStorage(): Long {
        val path = Environment.getExternalStorageDirectory()
        val statFs = StatFs(path.path)
        val blockSize = statFs.blockSizeLong
        return statFs.availableBlocksLong * blockSize
    }

    /**
     * Reads the camera's MAC address, SSID and, for a secured camera, its WPA2 passphrase over
     * BLE; any empty value sets DISCONNECTED with REASON_SDK_ERROR. The network request pins both
     * SSID and BSSID and drops the internet capability, so a network without internet can match.
     * The OS dialog flag is set only for open networks.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    internal suspend fun requestWlanConnection() {
        // get the retrieved camera information
        val cameraBleInfo = sdkWrapperConnectivityManager.getConnectedCameraInfo() ?: return

        val tmpCameraWlanMacAddress = BleSdkWrapperManager.getCameraMacAddress(cameraBleInfo)
        FFLog.d("Android Platform Wireless", "SDK_BLE_GetCameraMacAddress: $tmpCameraWlanMacAddress")
        if (tmpCameraWlanMacAddress.isEmpty()) {
            sdkWrapperConnectivityManager.updateWLANConnectionState(
                WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
            )
            return
        }
        val tmpCameraSsid = BleSdkWrapperManager.getCameraSSIDName(cameraBleInfo)
        FFLog.d("Android Platform Wireless", "SDK_BLE_GetCameraSSIDNameString: $tmpCameraSsid")
        if (tmpCameraSsid.isEmpty()) {
            sdkWrapperConnectivityManager.updateWLANConnectionState(
                WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
            )
            return
        }

        val networkSpecifier: NetworkSpecifier
        if (!cameraBleInfo.isSecurityRequired) {

            FFLog.d(
                tag = "Android Platform Wireless",
                "connect to $tmpCameraSsid with $tmpCameraWlanMacAddress"
            )
            sdkWrapperConnectivityManager.targetSSID = tmpCameraSsid

            // Dashes in the MAC address become colons, the form MacAddress.fromString parses.
            networkSpecifier = WifiNetworkSpecifier.Builder().setSsid(tmpCameraSsid)
                .setBssid(MacAddress.fromString(tmpCameraWlanMacAddress.replace("-", ":"))).build()
        } else {

            val tmpCameraWlanPassphrase = BleSdkWrapperManager.getCameraWifiPassphrase(cameraBleInfo)
            FFLog.d(
                tag = "Android Platform Wireless",
                "SDK_BLE_GetCameraWifiPassphraseString: ***"
            )
            if (tmpCameraWlanPassphrase.isEmpty()) {
                sdkWrapperConnectivityManager.updateWLANConnectionState(
                    WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
                )
                return
            }

            FFLog.d(
                tag = "Android Platform Wireless",
                "connect to $tmpCameraSsid (wpa2) with $tmpCameraWlanMacAddress"
            )
            sdkWrapperConnectivityManager.targetSSID = tmpCameraSsid

            networkSpecifier = WifiNetworkSpecifier.Builder().setSsid(tmpCameraSsid)
                .setBssid(MacAddress.fromString(tmpCameraWlanMacAddress.replace("-", ":")))
                .setWpa2Passphrase(tmpCameraWlanPassphrase).build()
        }

        val mNetworkRequest =
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(networkSpecifier).build()
        val connectivityManager =
            sdkWrapperConnectivityManager.context.getSystemService(ConnectivityManager::class.java)
        // mNetworkCallback stays registered from here until one of the unregister calls in this
        // class.
        connectivityManager?.requestNetwork(mNetworkRequest, mNetworkCallback)
        if (!cameraBleInfo.isSecurityRequired) {
            sdkWrapperConnectivityManager.updateOsDialogStatus(true)
        }
        // CONNECTING is set after the request, whatever the network callback reports later.
        sdkWrapperConnectivityManager.updateWLANConnectionState(
            WLANConnectionState.CONNECTING, ReasonCode.REASON_INTERNAL
        )
    }

    /**
     * Requests the network again when a connect is under way and the OS dialog is flagged as
     * shown.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    fun resumeWlanConnection() {
        val wlanConnectionState = sdkWrapperConnectivityManager.getWLANConnectionState()
        if (wlanConnectionState == WLANConnectionState.CONNECTING && sdkWrapperConnectivityManager.showingOSDialog) {
            sdkWrapperConnectivityManager.launch { requestWlanConnection() }
        }
    }

    /**
     * Unregisters only in the same state as resumeWlanConnection checks, CONNECTING with the OS
     * dialog shown.
     */
    fun unregisterNetwork(context: Context) {
        val wlanConnectionState = sdkWrapperConnectivityManager.getWLANConnectionState()
        if (wlanConnectionState == WLANConnectionState.CONNECTING && sdkWrapperConnectivityManager.showingOSDialog) {
            val connectivityManager =
                ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            connectivityManager?.unregisterNetworkCallback(mNetworkCallback)
        }
    }


    /**
     * Maps the four known AP error details; null or any other value gives REASON_UNKNOWN.
     */
    internal fun convertErrorState(stateErrorDetails: StateErrorDetails?): ReasonCode {
        return when (stateErrorDetails) {
            StateErrorDetails.ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME -> ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME
            StateErrorDetails.ERROR_INVALID_VALUE -> ReasonCode.REASON_AP_ERROR_INVALID_VALUE
            StateErrorDetails.ERROR_DURING_INITIALIZATION -> ReasonCode.REASON_AP_ERROR_DURING_INITIALIZATION
            StateErrorDetails.ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED -> ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED
            else -> {
                ReasonCode.REASON_UNKNOWN
            }
        }
    }

    /**
     * Clears the cached firmware version, serial number and the Y number, so values from an
     * earlier camera do not remain while the new ones are loaded.
     */
    private fun initConnectivityManager() {
        sdkWrapperConnectivityManager.cameraFirmwareVersion = ""
        sdkWrapperConnectivityManager.cameraSerialNumber = ""
        sdkWrapperConnectivityManager.cameraYNumber = ""
    }

}
