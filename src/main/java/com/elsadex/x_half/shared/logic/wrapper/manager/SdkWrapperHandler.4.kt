package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.ParcelFileDescriptor
import com.elsadex.SDK.PropValueInt
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraState
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.jvm.functions.Function6

class SdkWrapperHandler {
    internal lateinit var sdkWrapperConnectivityManager: SdkWrapperConnectivityManager
    private lateinit var eventHandler: Handler

    /**
     * Callback handed to SDK_Open. It receives the session's notifications.
     */
    private lateinit var ptpSessionCallBack: Function6<Int, Long, CharArray?, Long, ByteArray?, Long, Long>
    private lateinit var hostAddress: InetAddress
    private lateinit var mNetworkCallback: ConnectivityManager.NetworkCallback

    /**
     * Counts as downloading only while one of the four download events is still queued on
     * eventHandler. A message already being handled no longer counts.
     */
    private val isDownloading: Boolean
        get() = eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal) || eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal) || eventHandler.hasMessages(
            SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal
        ) || eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal)

    private fun cancelDownloadInterrupt() {
        FFLog.d("Android Platform Wireless", "cancelDownloadInterrupt")
        eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
    }

    private fun handleReceivedData(notifyType: Long, complete: Boolean) {
        eventHandler.sendMessage(
            eventHandler.obtainMessage(
                if (complete) SdkWrapperEvent.FILE_DOWNLOAD_COMPLETE.ordinal else SdkWrapperEvent.FILE_DOWNLOAD_RECEIVING.ordinal,
                notifyType
            )
        )
    }

    /**
     * Marks the WLAN as available before queuing the session open, which runs on eventHandler and
     * not on the network callback's thread.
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

    private fun handleWLANConnectionUnavailable() {
        FFLog.d("Android Platform Wireless", "wlan connection is unavailable")
        eventHandler.post {
            internalStopWLANConnection(
                sdkWrapperConnectivityManager.context, ReasonCode.REASON_UNKNOWN
            )
        }
    }

    /**
     * Unregisters the callback before stopping the connection. In the CONNECTED, CONNECTING and
     * WLAN_AVAILABLE states, internalStopWLANConnection then unregisters it again.
     */
    private fun handleWLANConnectionLost() {
        FFLog.d("Android Platform Wireless", "wlan connection is lost")
        eventHandler.post {
            sdkWrapperConnectivityManager.context.getSystemService(
                ConnectivityManager::class.java
            ).unregisterNetworkCallback(mNetworkCallback)
            internalStopWLANConnection(
                sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_INTERNAL
            )
        }
    }

    /**
     * Steps run in this order: SDK_Init, socket connect, SDK_SetOpenSocket, then SDK_Open. Each
     * step retries up to 6 times with a 5 s sleep after each failure, so one step can block the
     * calling thread for about 30 s. On any failure the connection is stopped with a reason
     * specific to that step.
     */
    private fun openSession(context: Context, network: Network) {
        var ret = -1
        var count = 0
        WlanWrapper().SDK_SetDebugMode(sdkWrapperConnectivityManager.debugMode.value)
        // ret starts at -1 so the loop runs at least once. It stops on the first 0 or after 6
        // attempts.
        while (ret != 0 && count < 6) {
            ret = WlanWrapper().SDK_Init()
            FFLog.d("Android Platform Wireless", "SDK_Init: $ret")
            if (ret != 0) {
                Thread.sleep(5000)
                count++
            }
        }
        if (ret != 0) {
            internalStopWLANConnection(context, ReasonCode.REASON_SDK_ERROR)
            return
        }

        try {
            // The socket comes from the given network's own factory, so traffic goes over that
            // WLAN and not the default route.
            val socket: Socket? = network.socketFactory.createSocket()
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
                    // Each attempt waits at most 1000 ms to connect, plus a 5 s sleep after a
                    // failure. Six failures take up to about 36 s.
                    socket.connect(InetSocketAddress(hostAddress, 55740), 1000)
                    FFLog.d("Android Platform Wireless", "connected server with socket")
                    socketRet = 0
                } catch (e: Exception) {
                    Thread.sleep(5000)
                    count++
                    socketRet = -1
                    e.message
                }
            }
            if (socketRet != 0) {
                WlanWrapper().SDK_Exit()
                internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_CONNECT_FAILED)
                return
            }
            // The SDK is handed the socket's file descriptor and does not open its own connection.
            if (socket.isConnected) {
                // The descriptor is passed to SDK_SetOpenSocket on every retry.
                val descriptor = ParcelFileDescriptor.fromSocket(socket)
                ret = -1
                count = 0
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
                    // SDK_Exit is not called on this path, unlike the other failure paths after
                    // SDK_Init.
                    internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_OPEN_FAILED)
                    return
                }

                // 60000L is passed to SDK_Open together with the device name and the session
                // callback.
                ret = WlanWrapper().SDK_Open(
                    // 192.168.0.1 packed into an int
                    -1062731775,
                    sdkWrapperConnectivityManager.deviceName,
                    ptpSessionCallBack,
                    60000L
                )
                FFLog.d("Android Platform Wireless", "SDK_Open,ret = $ret.")
                if (ret == 0) {
                    // WLAN连接成功
                    afterWLANConnected()
                    // The Java socket is closed only after SDK_Open succeeds and the follow-up
                    // event is queued.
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
            FFLog.d("Android Platform Wireless", e.toString())
            val cm = sdkWrapperConnectivityManager.context.getSystemService(
                ConnectivityManager::class.java
            )
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            FFLog.d(
                "Android Platform Wireless",
                "error Network VPN: " + capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            )

            WlanWrapper().SDK_Exit()
            internalStopWLANConnection(context, ReasonCode.REASON_SOCKET_VPN_FAILED)
        }

    }

    /**
     * A pending firmware update request takes priority over starting the camera preview.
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
     * Returns the last SDK result, or -1 if there is no request or the file is missing. Most SDK
     * failures also report FAILED through the request callback. The missing-file path does not.
     */
    private fun transmitFirmWareFile(context: Context): Int {
        var ret = -1
        sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
            val fwFile = File(context.filesDir, it.fileName)
            FFLog.d("Android Platform Wireless", "File exists: ${fwFile.exists()}, Path: ${fwFile.path}")
            if (fwFile.exists()) {
                // Rounds up to whole 1 MiB pieces. For example, 2,500,000 bytes gives 2 + 1 = 3
                // pieces. The count is only logged.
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
            // Transmission continues only when the property read succeeds and returns 19.
            // Otherwise FAILED is reported and ret keeps the read result.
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

                it.callback(
                    FirmwareUpdateState.TRANSFERRING, it.sendFileSize
                )

                // Chunks are sent one per queued event, 10 ms apart, rather than in a loop, so the
                // event handler stays responsive between chunks.
                transmitPartialFile()

            } else {
                it.callback(
                    FirmwareUpdateState.FAILED, it.sendFileSize
                )
            }
        }

        return ret
    }

    private fun transmitPartialFile() {
        eventHandler.sendMessageDelayed(
            eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE.ordinal),
            10
        )
    }

    /**
     * Sends one 1 MiB chunk, starting at offset sendFileSize. Reaching end of file reports
     * COMPLETE, clears the request and stops the WLAN connection. If the request is already
     * finished, it is cleared and the connection stopped without a callback.
     */
    private fun continueTransmitFirmWareFile(context: Context) {
        sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
            if (it.finished) {
                FFLog.d("gkx", "continueTransmitFirmWareFile= it.finished")
                sdkWrapperConnectivityManager.firmwareUpdateRequest = null
                stopWLANConnection(context)
            } else {
                FFLog.d("gkx", "continueTransmitFirmWareFile  else")
                val file = File(context.filesDir, it.fileName)
                // The file is reopened and skipped to the offset on every chunk. It is closed in
                // the finally block.
                val inputStream = FileInputStream(file)

                val buffer = ByteArray(1048576)
                try {
                    inputStream.skip(it.sendFileSize.toLong())
                    val bytesRead = inputStream.read(buffer)
                    FFLog.d("gkx", "continueTransmitFirmWareFile bytesRead:$bytesRead")
                    // -1 means the offset is at or past the end, so every chunk has already been
                    // sent.
                    if (bytesRead == -1) {
                        // 发送完毕，关闭图传连接
                        it.callback(
                            FirmwareUpdateState.COMPLETE, it.sendFileSize
                        )
                        sdkWrapperConnectivityManager.firmwareUpdateRequest = null
                        stopWLANConnection(context)
                        return
                    }

                    val ret =
                        WlanWrapper().SDK_FmSendPartialObject(buffer, bytesRead)
                    FFLog.d("gkx", "continueTransmitFirmWareFile ret =$ret")
                    // A failed chunk does not advance sendFileSize.
                    if (0 != ret) {
                        it.callback(
                            FirmwareUpdateState.FAILED, it.sendFileSize
                        )
                    } else {
                        it.callback(
                            FirmwareUpdateState.TRANSFERRING, it.sendFileSize
                        )

                        // Advances by a full 1 MiB even when bytesRead was smaller, which happens
                        // on the last chunk. The next read then returns -1.
                        it.sendFileSize += 1048576u
                    }
                } finally {
                    inputStream.close()
                }
            }
        }
    }

    /**
     * Teardown depends on the current WLAN state. CONNECTED closes and exits the SDK. CONNECTING
     * and WLAN_AVAILABLE disconnect the camera. REQUESTING and AP_LAUNCHING stop the camera. Any
     * other state returns at once, without moving to DISCONNECTING.
     */
    private fun internalStopWLANConnection(context: Context, reasonCode: ReasonCode?) {
        // Drops a queued open-session request so a session is not opened after teardown has begun.
        if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal)) {
            eventHandler.removeMessages(SdkWrapperEvent.WLAN_CONNECTION_OPEN_SESSION.ordinal)
        }

        when (sdkWrapperConnectivityManager.wlanConnectionState) {
            WLANConnectionState.CONNECTED -> {
                // While a firmware update is active, losing a connected WLAN always reports FAILED
                // to the request.
                if (sdkWrapperConnectivityManager.firmwareUpdateRequest != null) {
                    sdkWrapperConnectivityManager.firmwareUpdateRequest?.let {
                        //如果当前是固件更新操作，则关闭WLAN连接意味着更新失败
                        it.callback(FirmwareUpdateState.FAILED, it.sendFileSize)
                    }
                }
                val ret = WlanWrapper().SDK_Close()
                FFLog.d("Android Platform Wireless", "SDK_Close: $ret")
                val destroy = WlanWrapper().SDK_Exit()
                FFLog.d("Android Platform Wireless", "SDK_Exit: $destroy")
                // The network callback is unregistered only in states where it was registered. The
                // REQUESTING and AP_LAUNCHING states leave it alone.
                context.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(
                    mNetworkCallback
                )
            }

            WLANConnectionState.CONNECTING,
            WLANConnectionState.WLAN_AVAILABLE -> {
                sdkWrapperConnectivityManager.connectedCameraInfo?.let {
                    sdkWrapperConnectivityManager.launch(disconnectCameraAction(it, this))
                }
                context.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(
                    mNetworkCallback
                )
            }

            WLANConnectionState.REQUESTING, WLANConnectionState.AP_LAUNCHING -> {
                sdkWrapperConnectivityManager.connectedCameraInfo?.let {
                    sdkWrapperConnectivityManager.launch(stopCameraAction(it, this))
                }
            }

            else -> {
                return
            }
        }

        sdkWrapperConnectivityManager.updateWLANConnectionState(
            WLANConnectionState.DISCONNECTING, reasonCode
        )
        // With a pending firmware update, the firmware Bluetooth state decides whether to finish
        // the disconnect. Otherwise the normal Bluetooth state decides. If Bluetooth is still up,
        // no WLAN_CONNECTION_DISCONNECT event is queued.
        if (sdkWrapperConnectivityManager.firmwareUpdateRequest != null && sdkWrapperConnectivityManager.fwBluetoothConnectionState == BluetoothConnectionState.DISCONNECTED) {
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
        } else {
            if (sdkWrapperConnectivityManager.bluetoothConnectionState == BluetoothConnectionState.DISCONNECTED) {
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
            }
        }
    }
}
