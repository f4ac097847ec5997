package com.elsadex.x_half.shared.logic.wrapper.manager

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.FWUpdateState
import com.elsadex.ble.wrapper.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.utils.FFLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class SdkWrapperHandler(private val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager) {
    private val eventHandler: Handler = Handler(Looper.getMainLooper()) { msg ->
        Log.d(TAG, "handleMessage")
        when(msg.what) {
            SdkWrapperEvent.BT_CONNECTION_SEARCH_CAMERA.ordinal -> {
                // Slow SDK work runs off the main looper; only the timeout and firmware check run
                // directly on the main thread.
                GlobalScope.launch(Dispatchers.Default) {
                    searchBluetoothCamera()
                }
            }
            SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal -> {
                GlobalScope.launch(Dispatchers.Default) {
                    // The message object must be a CameraInfo, as sent from the discovery
                    // callback.
                    handleScanResult(msg.obj as CameraInfo)
                }
            }
            SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal -> {
                // 接続要求された時点でBLEスキャンを停止する
                GlobalScope.launch(Dispatchers.Default) {
                    stopBluetoothScan(true)
                }
            }
            SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal -> {
                GlobalScope.launch(Dispatchers.Default) {
                    connectGATT(msg.obj as CameraInfo)
                }
            }
            SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal -> {
                GlobalScope.launch(Dispatchers.Default) {
                    // The message object may be null here, unlike the connect case.
                    disconnectGATT(msg.obj as CameraInfo?)
                }
            }
            SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal -> {
                // 接続失敗
                handleTimeoutEvent()
            }
            SdkWrapperEvent.WLAN_FIRMWARE_UPDATE_CHECK.ordinal -> {
                checkFirmwareUpdateRequest(msg.obj as FWUpdateState?)
            }
        }
        // Returning false lets the Handler fall through to handleMessage, which does nothing extra
        // here.
        return@Handler false
    }

    private fun addBluetoothConnectionRequest(smartPhoneInfo: SmartPhoneInfo) {

        sdkWrapperConnectivityManager.setDeviceInfo(smartPhoneInfo)
        // The state is set to SEARCHING before the search message is queued, so scan callbacks
        // already see a non-CONNECTING state.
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
    private suspend fun searchBluetoothCamera() {

        val isPairing = sdkWrapperConnectivityManager.smartPhoneInfo.isPairing

        val ret = BleSdkWrapperManager.startCameraDiscovery(isPairing, callback = { cameraInfo ->
            FFLog.d(TAG, "search bluetooth camera cameraInfo : $cameraInfo")
            if (sdkWrapperConnectivityManager.bluetoothConnectionState != BluetoothConnectionState.CONNECTING) {
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal, cameraInfo))
            }
        })
        FFLog.d(TAG, "[re] search bluetooth camera result : $ret")

        if (ret != ResultCode.RESULT_COMPLETE) {
            // A failed discovery start is reported as an SDK error disconnection.
            handleBluetoothDisconnection(ReasonCode.REASON_SDK_ERROR)
        }
    }

    private suspend fun stopBluetoothScan(autoStopDiscovery: Boolean = false) {
        // BLEスキャン停止メッセージを削除
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal)

        // With autoStopDiscovery set, the SDK discovery is not stopped here and the cached scan
        // results are acted on as if the stop succeeded.
        val ret = if (!autoStopDiscovery) {
            FFLog.d(TAG, "stop camera discovery")
            BleSdkWrapperManager.stopCameraDiscovery()
        } else {
            ResultCode.RESULT_COMPLETE
        }

        // On a failed stop the cache is kept and no camera is connected, so a later stop can still
        // pick from it.
        if (ret != ResultCode.RESULT_COMPLETE) {
            FFLog.d(TAG, "SDK_BLE_DetectStop failed ... ")
            // スキャン結果メッセージを削除
            eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal)
            return
        }

        // BLEスキャンから最小指数のカメラを自動接続
        val nearestCamera: Int? = cachedCameraInfoByPriority.keys.toList().minOrNull()
        nearestCamera?.let {
            cachedCameraInfoByPriority[it]?.let connect@{ cameraInfo ->
                if (!sdkWrapperConnectivityManager.smartPhoneInfo.isPairing) {
                    // 登録済みでセキュリティ不要のカメラはカメラ情報の更新のみ行う
                    val tmpArray = BleSdkWrapperManager.registeredCameraList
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

                // The connect message is queued before the state moves to CONNECTING; scan
                // callbacks that arrive after this point are dropped because the state is no
                // longer CONNECTING.
                eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal, cameraInfo))
                sdkWrapperConnectivityManager.updateCurrentCameraBleState(cameraInfo, BluetoothConnectionState.CONNECTING)
                sdkWrapperConnectivityManager.updateCameraInfo(cameraInfo)
                sdkWrapperConnectivityManager.updateBluetoothConnectionState(
                    BluetoothConnectionState.CONNECTING,
                    reason = ReasonCode.REASON_INTERNAL
                )
            }
        }
        cachedCameraInfoByPriority.clear()

        FFLog.d(TAG, "SDK_BLE_DetectStop stop scan ... autoStopScan = $autoStopDiscovery")
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_HANDLE_SCAN_RESULT.ordinal)
    }

    private suspend fun connectGATT(cameraInfo: CameraInfo) {

        val originalName = sdkWrapperConnectivityManager.getDeviceName()
        FFLog.d(TAG, "original connectGATT: $cameraInfo <--> $originalName")
        // The disconnection callback acts only for the camera that is current when it fires, so a
        // stale callback from an earlier camera is ignored.
        val ret = BleSdkWrapperManager.connectWithCamera(cameraInfo, originalName, 0x0040u, 0x0100u, callback = {
            FFLog.d(TAG, "GATT callback: disconnectionEvent: cameraInfo is " + it)
            val originalCamera = sdkWrapperConnectivityManager.currentCamera?.first
            if (it == originalCamera) {
                handleBluetoothDisconnection(ReasonCode.REASON_UNKNOWN, it)
            }
        })
        FFLog.d(TAG, "BleSdkWrapperManager connectWithCamera ret: $ret")
        if (ret != ResultCode.RESULT_COMPLETE) {
            // A pairing failure is reported with its own reason so it can be told apart from other
            // SDK errors.
            if (ret == ResultCode.RESULT_SDK_PAIRING_ERROR) {
                handleBluetoothDisconnection(ReasonCode.RESULT_SDK_PAIRING_ERROR, cameraInfo)
            } else {
                handleBluetoothDisconnection(ReasonCode.REASON_SDK_ERROR, cameraInfo)
            }
            return
        }

        // The SSID is read only after a complete GATT connection, and the target SSID is stored
        // before a pending disconnect is cancelled.
        val ssid = BleSdkWrapperManager.getCameraSSIDName(cameraInfo)
        FFLog.d(TAG, "BleSdkWrapperManager.getCameraSSIDName: $ssid")
        sdkWrapperConnectivityManager.setTargetSSID(ssid)
        // SSIDが取得できたら切断メッセージを削除
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal)


        // Connection Established
        FFLog.d(TAG, "Initializing connectivity manager after GATT connection")
        // The connectivity manager is initialised and notifications registered before the state is
        // reported CONNECTED.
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
    private fun checkFirmwareUpdateRequest(updateResult: FWUpdateState?) {

        sdkWrapperConnectivityManager.getFirmwareUpdateRequest()?.let { request ->

            val checkResult = updateResult?.let { result ->
                checkFirmwareUpdateState(result.value.toInt())
            } ?: FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION

            when (checkResult) {
                // On success the request is kept, so the Wi-Fi stage can still use it.
                FirmwareUpdateState.FW_UPDATE_OK -> {
                    // Notify Wi-Fi リクエスト待ち状態へ移行
                    request.callback(FirmwareUpdateState.WAITING_WLAN_CONNECTION, request.sendFileSize)
                }
                else -> {
                    // Notify 結果
                    request.callback(checkResult, request.sendFileSize)
                    // 要求をクリア
                    sdkWrapperConnectivityManager.setFirmwareUpdateRequest(null)
                }
            }
        }
    }
    // endregion BT

    // region Data
    enum class SdkWrapperEvent {
        BT_CONNECTION_SEARCH_CAMERA,
        BT_CONNECTION_CANCEL_SEARCH,
        BT_CONNECTION_HANDLE_SCAN_RESULT,
        BT_CONNECTION_CONNECT,
        BT_CONNECTION_DISCONNECT,
        BT_CONNECTION_TIMEOUT,
        WLAN_FIRMWARE_UPDATE_CHECK
    }

    /**
     * Keyed by priority; a later camera with the same priority replaces the earlier one.
     */
    private val cachedCameraInfoByPriority: ConcurrentHashMap<Int, CameraInfo> = ConcurrentHashMap()

    companion object {
        private const val TAG = "Android Platform Wireless"
    }

}
