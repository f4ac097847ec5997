/*
 * Extension functions on Events that push Bluetooth, WLAN and network results into shared state.
 * Process-wide flags go into the appState flow in dataRepository, and screen-specific fields go
 * through stateManager.updateScreen. Bluetooth results are written to both BlePairingState and
 * BleRePairingState. WLAN results are written to five screen states, and the wlanConnected flag is
 * derived from them. The firmware check runs on its own IO scope. After a BLE_CONNECTED result it
 * compares the connected camera's version with the stored firmware info and sets the need-update
 * flag.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceName
import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceVersion
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.Sdk_Result
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState
import com.elsadex.x_half.shared.viewmodel.screens.system.updateNeedUpdateFirmware
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.ConnectSuccessState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

fun Events.updateIsShowBluetoothConnecting(value: Boolean) {
    // The flag is written through updateAndGet, which reapplies the copy if another writer changes
    // appState at the same moment, so concurrent field updates are not lost.
    screenCoroutine {
        FFLog.d("updateIsShowBluetoothConnectingEvents", "value:" + value)
        dataRepository.appState.updateAndGet { appState ->
            appState.copy(isShowBluetoothConnecting = value)
        }
    }
}

fun Events.updateThumbs(bitmapList: List<BitmapInfoSet>) {
    FFLog.d("updateThumbsEvents", "updateThumbs:" + bitmapList.size)
    // The new list replaces any earlier thumbnails and marks the fetch as SDK_GET_IMAGE_FINISH;
    // the first positional copy argument is always passed as false.
    stateManager.updateScreen<CameraBrowsingState> { camera ->
        camera.copy(false, imageInfoList = bitmapList, sdkGetResult = Sdk_Result.SDK_GET_IMAGE_FINISH)
    }
}

fun Events.updateSdkResult(sdkResult: Sdk_Result) {
    FFLog.d("updateSdkResultEvents", "updateSdkResult")
    // The image list is emptied for every result passed in, including results that are not errors.
    stateManager.updateScreen<CameraBrowsingState> { camera ->
        camera.copy(false, imageInfoList = emptyList(), sdkGetResult = sdkResult)
    }
}

fun Events.updateConnectingCameraName(name: String) {
    screenCoroutine {
        FFLog.d("updateConnectingCameraNameEvents", "updateName: " + name)
        stateManager.updateScreen<BlePairingState> { ble ->
            ble.copy(name = name)
        }
        stateManager.updateScreen<BleRePairingState> { ble ->
            ble.copy(name = name)
        }
        // The name is also persisted to localSettings, after both pairing screen states have
        // received it.
        dataRepository.localSettings.connectingCameraName = name
    }
}


fun Events.btConnectedReConnected() {
    FFLog.d("btConnectedReConnectedEvents", "(BLE_CONNECTED_NEW_CONNECT_ERROR)")
    // Both pairing states are updated so that whichever of the two screens is showing sees the
    // error.
    stateManager.updateScreen<BlePairingState> { ble ->
        ble.copy(connectResult = BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR)
    }

    stateManager.updateScreen<BleRePairingState> { ble ->
        ble.copy(connectResult = BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR)
    }
}


fun Events.btConnectedReConnectedPairingError() {
    FFLog.d("btConnectedReConnectedEvents", "(BLE_CONNECTED_NEW_PAIRING_ERROR)")
    stateManager.updateScreen<BlePairingState> { ble ->
        ble.copy(connectResult = BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR)
    }

    stateManager.updateScreen<BleRePairingState> { ble ->
        ble.copy(connectResult = BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR)
    }
}

fun Events.updateBleConnected(value: BleConnectResult) {
    FFLog.d("updateBleConnectedEvents", "--> BleConnectResult : " + value)
    // For example, BLE_CONNECTED sets bleConnected to true, a failure result sets it to false, and
    // BLE_READY leaves it unchanged. Both screen states receive the raw result in every case.
    val isConnected = value == BleConnectResult.BLE_CONNECTED
    // BLE_READY leaves bleConnected unchanged. Every other result except BLE_CONNECTED
    // sets it to false.
    if (value != BleConnectResult.BLE_READY) {
        dataRepository.appState.updateAndGet { appState ->
            appState.copy(bleConnected = isConnected)
        }
    }
    stateManager.updateScreen<BlePairingState> { ble ->
        ble.copy(connectResult = value)
    }

    stateManager.updateScreen<BleRePairingState> { ble ->
        ble.copy(connectResult = value)
    }
}

/**
 * The re-screen flag, device name and serial number are written together, so the two pairing
 * screens never show a name from a different device than the serial.
 */
fun Events.updateReScreen(value: Boolean, deviceName: String, serialNumber: String) {
    stateManager.updateScreen<BlePairingState> { ble ->
        ble.copy(showReScreen = value, deviceName = deviceName, serialNumber = serialNumber)
    }

    stateManager.updateScreen<BleRePairingState> { ble ->
        ble.copy(showReScreen = value, deviceName = deviceName, serialNumber = serialNumber)
    }
}

/**
 * A single WLAN result fans out to every screen that shows connection status, and it also updates
 * the global flag.
 */
fun Events.updateWlanConnect(value: WlanConnectResult) {
    FFLog.d("updateWlanConnectEvents", "updateWlanConnect--> ：" + value.name)
    stateManager.updateScreen<ConnectState> { connect ->
        connect.copy(wlanConnectResult = value)
    }

    stateManager.updateScreen<WlanConnectState> { wlan ->
        wlan.copy(wlanConnectResult = value)
    }

    stateManager.updateScreen<ConnectSuccessState> { wlan ->
        wlan.copy(wlanConnectResult = value)
    }

    stateManager.updateScreen<CameraBrowsingState> { camera ->
        camera.copy(wlanConnectResult = value)
    }

    stateManager.updateScreen<FirmwareTransferState> { fwtransfer ->
        fwtransfer.copy(wlanConnectResult = value)
    }

    // Only WLAN_CONNECTED counts as connected; every other result, including in-progress ones,
    // sets wlanConnected to false.
    dataRepository.appState.updateAndGet { appState ->
        appState.copy(wlanConnected = value == WlanConnectResult.WLAN_CONNECTED)
    }
}

/**
 * This Boolean overload changes only appState and leaves the pairing screen states untouched,
 * unlike the BleConnectResult overload.
 */
fun Events.updateBleConnected(value: Boolean) {
    FFLog.d("updateBleConnectedEvents", "--> isConnected : " + value)
    dataRepository.appState.updateAndGet { appState ->
        appState.copy(bleConnected = value)
    }
}

/**
 * Each call creates a fresh scope with its own Job that is not tied to any screen, and the
 * returned Job is the only handle for cancelling it.
 */
fun Events.updateFWUpdateInfo(value: BleConnectResult) = CoroutineScope(Job() + Dispatchers.IO).launch {
    if (value != BleConnectResult.BLE_CONNECTED) {
        return@launch
    }
    // The code waits 3000 ms before reading the connected device's name and version.
    delay(3000L)
    val cameraName = dataRepository.getConnectDeviceName()
    FFLog.d("updateFWUpdateInfo", "getConnectDeviceName()" + cameraName)
    FFLog.d("updateFWUpdateInfo", "dataRepository.localDb.getFWUpdateInfo(cameraName)" + getFWUpdateInfo(dataRepository.localDb, cameraName))
    // If there is no stored info for this camera, or it has no version, nothing is updated and the
    // need-update flag keeps its previous value.
    getFWUpdateInfo(dataRepository.localDb, cameraName)?.let {
        it.version?.let {
            val cameraVersion = dataRepository.getConnectDeviceVersion()
            FFLog.d("updateFWUpdateInfo", "cameraVersion" + cameraVersion)
            FFLog.d("updateFWUpdateInfo", "it" + it)
            // For example, camera "1.32" and stored "1.34" give 1.32 < 1.34, so the flag is set to
            // true; equal versions set it to false.
            val parsedCameraVersion = parseVersionToDouble(cameraVersion)
            val parsedIt = parseVersionToDouble(it)
            FFLog.d("updateFWUpdateInfo", "parsedCameraVersion" + parsedCameraVersion)
            FFLog.d("updateFWUpdateInfo", "parsedIt" + parsedIt)
            // convert to double then compare two versions(ex: 1.34 > 1.32)
            if (parsedCameraVersion < parsedIt) {
                updateNeedUpdateFirmware(true)
            } else {
                updateNeedUpdateFirmware(false)
            }
        }
    }
}

/**
 * Parses the leading run of digits and dots. "1.34a" becomes 1.34, "v1.3" stops at once and gives
 * 0.0, and "1.2.3" does not parse as a double, so it also gives 0.0.
 */
fun parseVersionToDouble(version: String): Double {
    // get only the leading numeric text from string
    val numericPart = version.takeWhile { it.isDigit() || it == '.' }
    return numericPart.toDoubleOrNull() ?: 0.0
}

/**
 * Only the reason code field changes, and the connection flags are left as they are.
 */
fun Events.updateConnectStateReasonCode(reasonCode: InternalReasonCode) {
    dataRepository.appState.updateAndGet { appState ->
        appState.copy(reasonCode = reasonCode)
    }
}

// update the cellular connection flag (true - connected)
fun Events.updateWifiConnect(value: Boolean) {
    FFLog.d("updateWifiConnect", " isCellularConnected :" + value)
    dataRepository.appState.updateAndGet { appState ->
        appState.copy(isCellularConnected = value)
    }
}

/**
 * Sets the general network flag, which is kept separate from isCellularConnected.
 */
fun Events.updateNetWorkConnect(value: Boolean) {
    FFLog.d("updateNetWorkConnect", "isNetWorkConnect--> ：" + value + " ")
    dataRepository.appState.updateAndGet { appState ->
        appState.copy(isNetWorkConnect = value)
    }
}
