/*
 * Handles one Bluetooth state change for a camera, using the new state, the state before it and a
 * reason code, all fixed for a single run call. run branches on the new state. Searching resets
 * the shared flags. Connected stores the camera's name and serial number, registers location sync
 * on the IO dispatcher and then reports the connection. Disconnected loads the stored cameras,
 * sends analytics and picks the result to report. Most of the state lives in
 * DKMPApp.InternetConnectivityState, so this code reads flags that other code sets and writes
 * flags that other code reads.
 */
package com.elsadex.x_half

import android.content.Context

import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateBleConnected
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BtCameraInfoReceive(
    private val currentState: BluetoothConnectionState,
    private val tag: String,
    private val previousState: BluetoothConnectionState,
    private val app: DKMPApp,
    private val context: Context,
    private val reasonCode: ReasonCode
) {
    suspend fun run() {
        when (currentState) {
            BluetoothConnectionState.SEARCHING -> {
                DKMPApp.InternetConnectivityState.apply {
                    // targetCamera is emptied when a search starts, so the firmware versions that
                    // handleList adds on a later disconnect belong only to this attempt.
                    targetCamera.clear()
                    FFLog.d(tag, "isBleConnecting = true BluetoothConnectionState.SEARCHING")
                    isBleConnecting = true

                    // The link is marked lost only when a secondary search falls back to a plain
                    // search; in every other case bleConnected keeps its value.
                    if (previousState == BluetoothConnectionState.SECONDARY_SEARCHING) {
                        bleConnected = false
                        FFSdkWrapperAndroidManager.kmp.navigation.events.updateBleConnected(false)
                    }
                }
            }

            BluetoothConnectionState.CONNECTED -> {
                // The value is 1 here and 0 on disconnect; finishPairing sends it as the result of
                // its analytics event.
                app.postResult = 1
                DKMPApp.InternetConnectivityState.apply {
                    needToRepair.value = false
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.hasConnectedDevice = true
                    // the first camera connected ends the drawer's pairing tutorial
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isFirstConnectedDevice = false

                    // When no connected camera info is returned, the stored name and serial number
                    // keep their earlier values and the camera info is not updated.
                    FFSdkWrapperAndroidManager.getConnectedCameraInfo()?.let { connectedCameraInfo ->

                        tag.let {
                            connectingCameraName = connectedCameraInfo.name
                            connectedSerialNo = connectedCameraInfo.serialNo
                            FFLog.d(it, " connectedName $connectingCameraName")
                            FFLog.d(it, " connectedSerialNo $connectedSerialNo")
                        }

                        // This reads the connectedSerialNo assigned just above, so the assignment
                        // must stay before this call.
                        app.updateCameraInfo(connectedCameraInfo.isSecurityRequired, connectedSerialNo)
                    }
                }

                FFLog.d(tag, "BluetoothConnectionState.CONNECTED")
                // withContext suspends until the registration returns, so finishConnected only
                // runs after location sync has been set up.
                withContext(Dispatchers.IO) {
                    RegisterLocationSync(tag, context)()
                }
                finishConnected()
            }

            BluetoothConnectionState.DISCONNECTED -> {
                app.postResult = 0
                val dataRepository = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
                val list = dataRepository.getAllCameraList()

                // handleList returns true for SECONDARY_SEARCHING and the five states it lists,
                // and false for any other previous state, which skips the analytics event.
                if (handleList(list)) {
                    finishPairing()
                }
            }

            else -> {
                // Only SECONDARY_CONNECTING is acted on here, and a pairing error reason is
                // checked before the security flag.
                if (currentState == BluetoothConnectionState.SECONDARY_CONNECTING) {
                    if (reasonCode == ReasonCode.RESULT_SDK_PAIRING_ERROR) {
                        app.updateBleConnected(context, BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR)
                    } else if (DKMPApp.InternetConnectivityState.isSecurityRequired) {
                        app.updateBleConnected(context, BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR)
                    }
                }
            }
        }
    }

    // Returns true when the pairing/reconnect result should be reported afterwards
    private suspend fun handleList(list: List<Camera>): Boolean {
        // The stored list is posted as "notConnect" on every disconnect, before any of the checks
        // below.
        app.sendEventPairCameraListPost(list, "", "notConnect")
        if (DKMPApp.InternetConnectivityState.bleConnected) {
            // This runs only while bleConnected is still true. It adds the firmware version of the
            // stored camera whose name matches connectingCameraName. If no stored camera has that
            // name, nothing is logged or added.
            list.find { it.camera_name == DKMPApp.InternetConnectivityState.connectingCameraName }?.let {
                FFLog.d(
                    "PostHog",
                    "btDisconnectPostHog DISCONNECT_CAMERA_PRODUCT_NAME: ${it.camera_name}" +
                        " DISCONNECT_CAMERA_FW_VERSION:${it.fw_version}"
                )
                FFPostHogTool.btDisconnectPostHog(it.camera_name, it.fw_version)
                DKMPApp.InternetConnectivityState.targetCamera.add(it.fw_version)
            }
        }
        // The location sync notification is closed on every path, before the result is chosen.
        closeLocationSyncNotification(context)

        when (previousState) {
            BluetoothConnectionState.SECONDARY_SEARCHING -> {
                app.updateBleConnected(context, BleConnectResult.BLE_SECONDARY_SEARCHING_NEW_CONNECTING)
                return true
            }

            BluetoothConnectionState.SEARCHING,
            BluetoothConnectionState.CONNECTING,
            BluetoothConnectionState.SECONDARY_CONNECTING,
            BluetoothConnectionState.CONNECTED,
            BluetoothConnectionState.DISCONNECTED -> {

                FFLog.d(tag, "waitingPailBt = ${DKMPApp.InternetConnectivityState.waitingPailBt}")
                FFLog.d(tag, "btIsPairingScreen = ${DKMPApp.InternetConnectivityState.btIsPairingScreen}")
                // The checks run in order: waiting for pairing, then the pairing screen, then a
                // plain reconnect result. For example, on the pairing screen with bleConnected
                // false and reason RESULT_SDK_PAIRING_ERROR, the result is BLE_PAIRING_ERROR; any
                // other reason there gives BLE_CONNECT_ERROR.
                if (DKMPApp.InternetConnectivityState.waitingPailBt) {
                    app.bleReConnect(context, DKMPApp.InternetConnectivityState.isBtPairing)
                } else if (DKMPApp.InternetConnectivityState.btIsPairingScreen) {
                    if (reasonCode == ReasonCode.REASON_USER_TRIGGER) {
                        FFLog.w(
                            tag,
                            "updateBleConnected" +
                                " DISCONNECTED previousState $previousState" +
                                ", btIsPairingScreen ${DKMPApp.InternetConnectivityState.btIsPairingScreen}" +
                                ", bleConnected ${DKMPApp.InternetConnectivityState.bleConnected}" +
                                ", reasonCode $reasonCode" +
                                ", do nothing"
                        )
                        // Do nothing
                    } else if (DKMPApp.InternetConnectivityState.bleConnected) {
                        // The updater runs on the IO dispatcher, and the return below waits for it
                        // to finish.
                        withContext(Dispatchers.IO) {
                            BleConnectStateUpdater(app, context, reasonCode)()
                        }
                    } else {
                        app.updateBleConnected(
                            context,
                            if (reasonCode==ReasonCode.RESULT_SDK_PAIRING_ERROR) {
                                BleConnectResult.BLE_PAIRING_ERROR
                            } else {
                                BleConnectResult.BLE_CONNECT_ERROR
                            }
                        )
                    }
                } else {
                    app.updateBleConnected(context, BleConnectResult.BLE_RECONNECT)
                }

                return true
            }

            else -> {
                // Do nothing
            }
        }

        return false
    }

    private fun finishPairing() {
        DKMPApp.InternetConnectivityState.apply {
            // btIsPairingScreen picks between the pairing event and the reconnect event. Both send
            // reason 1 for a timeout and 2 for any other code. Both send the time since
            // pairingStartTime and targetCamera in string form.
            if (btIsPairingScreen) {
                FFPostHogTool.btPairingResultPostHog(
                    postResult = app.postResult,
                    reason = if (reasonCode == ReasonCode.REASON_TIMEOUT) 1 else 2,
                    isAutoConnect = true,
                    pairingRetryTimes = 0,
                    pairingProcedureTime = app.checkPairTime(pairingStartTime),
                    digitalCamera = targetCamera.toString()
                )
            } else {
                FFPostHogTool.btReconnectResultPostHog(
                    postResult = app.postResult,
                    reason = if (reasonCode == ReasonCode.REASON_TIMEOUT) 1 else 2,
                    reconnectProcedureTime = app.checkPairTime(pairingStartTime),
                    digitalCamera = targetCamera.toString()
                )
            }
        }
    }

    /**
     * For example, a move from SEARCHING to CONNECTED reports nothing here, although the camera
     * info and location sync above are still updated.
     */
    private fun finishConnected() {
        FFLog.d(tag, "updateBleConnected when previousState=$previousState")
        // Report the connection only when it came out of a connecting state
        when (previousState) {
            BluetoothConnectionState.CONNECTING,
            BluetoothConnectionState.SECONDARY_CONNECTING -> {
                app.updateBleConnected(context, BleConnectResult.BLE_CONNECTED)
            }

            else -> {
                // Do nothing
            }
        }
    }
}
