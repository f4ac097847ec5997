/*
 * Android side of a camera-connection wrapper built on a Bluetooth LE SDK. Most functions create a
 * BleApi, call one SDK_BLE_ operation and turn its integer result into a ResultCode. initSdk
 * registers a receiver for adapter state changes before starting the SDK, and deinitSdk removes it
 * before exiting. Scan and connection callbacks turn SDK objects into AndroidInternalCameraInfo
 * and pass events to BleSdkWrapperManager.EventCallback, while the getters read back what their
 * callback stored. Known cameras are saved in SharedPreferences as one string and parsed back with
 * a regex.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.elsadex.ble.wrapper

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.elsadex.SDK.BleSDK.BTCamera
import com.elsadex.SDK.BleSDK.BleApi
import com.elsadex.SDK.BleSDK.BleComm
import com.elsadex.SDK.SDKConst
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.TimeZone

/**
 * Only STATE_OFF is handled: when the adapter turns off, every camera in the connected list is
 * reported as disconnected. Each entry is cast to AndroidInternalCameraInfo, and cameras that have
 * no handler yet are skipped.
 */
private val bluetoothReceiver = object: BroadcastReceiver() {
    override fun onReceive(contextFromIntent: Context?, intent: Intent?) {
        when(intent?.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // A missing extra reads as BluetoothAdapter.ERROR, which matches no branch and is
                // ignored.
                when(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> {
                        BleSdkWrapperManager.getConnectedCameraList().forEach {
                            val camera = it as AndroidInternalCameraInfo
                            camera.cameraHandler?.let {
                                BleSdkWrapperManager.EventCallback.onDisconnected(it)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Null and any code not listed here both become RESULT_SDK_ERROR, so callers cannot tell an
 * unknown code from SDK_ERROR.
 */
private fun convertSdkErrorCodeToSdkReturnValue(integer: Int?): ResultCode {
    return when(integer) {
        SDKConst.ERROR_CODE.SDK_COMPLETE.value -> ResultCode.RESULT_COMPLETE
        SDKConst.ERROR_CODE.SDK_ERROR.value -> ResultCode.RESULT_SDK_ERROR
        SDKConst.ERROR_CODE.SDK_UNSUPPORTED.value -> ResultCode.RESULT_SDK_UNSUPPORTED
        SDKConst.ERROR_CODE.SDK_PAIRING_ERROR.value -> ResultCode.RESULT_SDK_PAIRING_ERROR
        else -> ResultCode.RESULT_SDK_ERROR
    }
}

/**
 * When the adapter is off or unavailable, the SDK is not touched and RESULT_INVALID_OPERATION is
 * returned.
 */
public suspend fun initSdk(): ResultCode {
    val bluetoothManager = getApplicationContext().getSystemService(BluetoothManager::class.java)

    //Bluetooth 接続されている場合
    return if (bluetoothManager?.adapter?.isEnabled == true) {
        // The receiver stays registered whatever SDK_BLE_Init returns; only deinitSdk removes it.
        getApplicationContext().registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_Init(getApplicationContext()))
    } else {
        ResultCode.RESULT_INVALID_OPERATION
    }
}

public suspend fun deinitSdk(): ResultCode {
    try {
        // unregisterReceiver throws if the receiver was never registered, as when initSdk returned
        // early. Swallowing that lets SDK_BLE_Exit still run.
        getApplicationContext().unregisterReceiver(bluetoothReceiver)
    } catch (_: Exception) {
    }
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_Exit())
}

public suspend fun startScan(): ResultCode {
    return convertSdkErrorCodeToSdkReturnValue(
        BleApi().SDK_BLE_DetectStart(
            SDKConst.Callback(
                { null },
                { cameraInfo ->
                    cameraInfo?.run {
                        // The serial number is cut to its first 5 characters for cameras that need
                        // security and to 4 otherwise, so "123456789" becomes "12345" or "1234".
                        // The adapter address becomes the peripheral identifier, and the SDK
                        // object is kept for establishConnection.
                        BleSdkWrapperManager.EventCallback.onCameraDiscovered(
                            AndroidInternalCameraInfo(
                                cameraName,
                                if (securityRequired) serialNo.take(5) else serialNo.take(4),
                                null, null, bluetoothDevice.address, this, securityRequired
                            ).apply {
                                // this@run is the SDK's discovery object. Inside apply, a plain
                                // pairingKey would mean the new AndroidInternalCameraInfo's own
                                // field.
                                pairingKey = this@run.pairingKey.toHexString()
                            }
                        )
                    }
                }
            )
        )
    )
}

public suspend fun stopScan(): ResultCode {
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_DetectStop())
}

public suspend fun establishConnection(info: CameraInfo, deviceName: String, application: UInt, applicationVersion: UInt, asyncHandler: HashMap<String, Double>): ResultCode {
    // Needs an AndroidInternalCameraInfo that still holds its SDK object from startScan.
    // getStoredCameraInfos builds entries with null in that position, so they fall through to
    // RESULT_INVALID_PARAMETER.
    val cameraInfo = info as AndroidInternalCameraInfo
    return cameraInfo.sdkCameraInfo?.let {
        convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_Open(
            getApplicationContext(), it.also {
                // These assignments change the SDK object in place before it is handed to
                // SDK_BLE_Open.
                it.deviceName = deviceName
                it.application = application
                it.applicationVersion = applicationVersion
            }, SDKConst.Callback(
                { null },
                { notify ->
                    notify?.run {
                        val camera = value
                        // The notify code decides which field of the camera state is read. Unknown
                        // codes are ignored.
                        when(this.notify) {
                            SDKConst.CALLBACK_NOTIFY.DATE_SYNC_STATE.value -> {
                                BleSdkWrapperManager.EventCallback.onDateSyncRequired(camera.handle)
                            }
                            SDKConst.CALLBACK_NOTIFY.LOCATION_SYNC_STATE.value -> {
                                BleSdkWrapperManager.EventCallback.onLocationSyncRequired(camera.handle)
                            }
                            SDKConst.CALLBACK_NOTIFY.LOCATION_SYNC_SETTING.value -> {
                                // toShort().toUShort() keeps the low 16 bits, so -1 becomes 65535.
                                // If the conversion gives null, no event is sent.
                                camera.chLocationSyncSetting.toShort().toUShort().toSyncSetting()?.let {
                                    BleSdkWrapperManager.EventCallback.onLocationSyncSettingChanged(camera.handle, it)
                                }
                            }
                            SDKConst.CALLBACK_NOTIFY.LOCATION_SYNC_CYCLE.value -> {
                                camera.chLocationSyncCycle.toShort().toUShort().toSyncCycle()?.let {
                                    BleSdkWrapperManager.EventCallback.onLocationSyncCycleChanged(camera.handle, it)
                                }
                            }
                            SDKConst.CALLBACK_NOTIFY.AP_STATE.value -> {
                                camera.chAPState.toShort().toUShort().toApState()?.let {
                                    BleSdkWrapperManager.EventCallback.onApStateChanged(camera.handle, it)
                                }
                            }
                            SDKConst.CALLBACK_NOTIFY.FWUPDATE_STATE.value -> {
                                camera.chFWUpdateState.toShort().toUShort().toFWUpdateState()?.let {
                                    BleSdkWrapperManager.EventCallback.onFirmwareUpdateStateChanged(camera.handle, it)
                                }
                            }
                            SDKConst.CALLBACK_NOTIFY.CAMERA_SSID_NAME_STRING.value -> {
                                BleSdkWrapperManager.EventCallback.onCameraSSIDNameChanged(camera.handle,
                                    camera.chCameraSSIDString
                                )
                            }
                        }
                    }
                }
            ),
            SDKConst.Callback(
                { null },
                { state ->
                    state?.takeIf { it.newState == BluetoothProfile.STATE_DISCONNECTED }?.run { BleSdkWrapperManager.EventCallback.onDisconnected(Handle) }
                }
            ),
            asyncHandler,
            SDKConst.Callback(
                { null },
                { camera ->
                    cameraInfo.cameraHandler = camera
                    // Runs once the connection is set up: it stores the handle, then reads name
                    // and serial from BleComm.hashMap. A missing entry gives an empty name and a
                    // null serial.
                    cameraInfo.name = BleComm.hashMap?.get(camera)?.run { chProductName } ?: ""
                    // Unlike the scan path, this keeps the last 5 characters, so "123456789"
                    // becomes "56789".
                    cameraInfo.serialNo = BleComm.hashMap?.get(camera)?.run { chCameraSerialNumber }?.takeLast(5)
                    if (cameraInfo.isSecurityRequired) {
                        // The cast gives null unless the map entry is a BTCamera, which leaves
                        // pairingKey null.
                        cameraInfo.pairingKey = (BleComm.hashMap?.get(camera) as? BTCamera)?.run {
                            chConnectedDeviceIdentification
                        }?.toHexString()
                    }
                }
            )
        ))
    } ?: run {
        // Reached when the camera carries no SDK object.
        ResultCode.RESULT_INVALID_PARAMETER
    }
}

public suspend fun terminateConnection(cameraHandle: ULong): ResultCode {
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_Close(cameraHandle))
}

public suspend fun getDeviceName(cameraHandle: ULong): String? {
    // ret starts as "" and is replaced only by a non-null callback value, so this never returns
    // null. If no value has arrived when SDK_BLE_GetDeviceName returns, which is called with a
    // 1000 timeout argument, the result is "".
    var ret: String? = ""
    BleApi().SDK_BLE_GetDeviceName(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getSerialNo(cameraHandle: ULong): String? {
    // Same pattern as getDeviceName: "" unless the callback stored a non-null value.
    var ret: String? = ""
    BleApi().SDK_BLE_GetSerialNumberString(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getYNumber(cameraHandle: ULong): String? {
    // Same empty-string default as the other getters.
    var ret: String? = ""
    BleApi().SDK_BLE_GetYNumer(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getWlanMacAddress(cameraHandle: ULong): String? {
    // Same callback-and-default pattern, for the camera's WLAN MAC address.
    var ret: String? = ""
    BleApi().SDK_BLE_GetCameraMacAddress(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getWlanSSID(cameraHandle: ULong): String? {
    // Same pattern, returning the SSID text reported by the SDK.
    var ret: String? = ""
    BleApi().SDK_BLE_GetCameraSSIDNameString(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getWlanPassphrase(cameraHandle: ULong): String? {
    // Same pattern for the passphrase string.
    var ret: String? = ""
    BleApi().SDK_BLE_GetCameraWifiPassphraseString(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun getFirmwareVersion(cameraHandle: ULong): String? {
    // Same pattern for the firmware revision string.
    var ret: String? = ""
    BleApi().SDK_BLE_GetFirmwareRevisionString(cameraHandle, SDKConst.Callback(
        { null },
        {
            if (it != null) { ret = it }
        }
    ), 1000)
    return ret
}

public suspend fun registerNotification(cameraHandle: ULong): ResultCode {
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_NotifyRegistration(cameraHandle))
}

public suspend fun getStateErrorDetails(cameraHandle: ULong): StateErrorDetails? {
    // Unlike the string getters, the default is null, and a null callback value leaves it null.
    var ret: StateErrorDetails? = null
    BleApi().SDK_BLE_GetStateErrorDetails(cameraHandle, SDKConst.Callback(
        { null },
        {
            ret = it?.toStateErrorDetails()
        }
    ), 1000)
    return ret
}

public suspend fun setUTCAndTimeZone(cameraHandle: ULong): ResultCode {
    // The date and time fields come from UTC, while the offset and DST flag come from the device's
    // default zone.
    val defaultZoneTime = ZonedDateTime.now()
    val utcZoneTime = ZonedDateTime.now(ZoneId.of("UTC"))
    // rawOffset is in milliseconds and excludes DST, so dividing by 36000 gives hundredths of an
    // hour. For example, +9:00 gives 32,400,000 / 36000 = 900, and +5:30 gives 550. Daylight
    // saving is sent separately as summertime.
    val zoneOffset = TimeZone.getTimeZone(defaultZoneTime.zone.id).rawOffset.div(36000)
    val isDST = TimeZone.getTimeZone(defaultZoneTime.zone.id).inDaylightTime(Date())
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_SetUTCandTimeZone(cameraHandle,
        SDKConst.SDK_UTCAndTimeZone(
            year = utcZoneTime.year.toShort().toUShort(),
            month = utcZoneTime.monthValue.toByte(),
            day = utcZoneTime.dayOfMonth.toByte(),
            hours = utcZoneTime.hour.toByte(),
            minutes = utcZoneTime.minute.toByte(),
            seconds = utcZoneTime.second.toByte(),
            offset = zoneOffset,
            summertime = isDST
        ), 1000))
}

public suspend fun setFunctionLaunchRequest(
    cameraHandle: ULong,
    request: FunctionRequest
): ResultCode {
    // Sends the enum's raw value with the same 1000 timeout argument used by the other setters.
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_SetFunctionLaunchRequest(cameraHandle, request.value, 1000))
}

public suspend fun setFirmwareUpdateRequest(
    cameraHandle: ULong,
    request: FirmwareType,
    modelName: String,
    firmwareVersion: String,
    size: UInt,
    hash: String
): ResultCode {
    // Packs the firmware type value, model, version, size and hash into one SDK request.
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_SetFWupdateRequest(cameraHandle,
        SDKConst.SDK_FWupdateRequest(
            request.value,
            modelName,
            firmwareVersion,
            size,
            hash
        ),
        1000
    ))
}

public suspend fun setLocationAndSpeed(
    cameraHandle: ULong,
    latitude: Double,
    longitude: Double,
    altitude: Double,
    speed: Double,
    year: UShort,
    month: UByte,
    day: UByte,
    hour: UByte,
    minute: UByte,
    second: UByte
): ResultCode {
    return convertSdkErrorCodeToSdkReturnValue(
        BleApi().SDK_BLE_SetLocationAndSpeed(
            cameraHandle,
            SDKConst.SDK_LocationAndSpeed(
                latitude,
                longitude,
                altitude,
                speed,
                year,
                month.toByte(),
                day.toByte(),
                hour.toByte(),
                minute.toByte(),
                second.toByte()
            ),
            1000
        )
    )
}

public suspend fun getLocationSyncSetting(cameraHandle: ULong): SyncSetting? {
    var ret: SyncSetting? = null
    // Like getStateErrorDetails: null unless the callback value converts through toSyncSetting.
    BleApi().SDK_BLE_GetLocationSyncSetting(cameraHandle, SDKConst.Callback(
        { null },
        {
            ret = it?.toSyncSetting()
        }
    ), 1000)
    return ret
}

public suspend fun setLocationSyncCycle(
    cameraHandle: ULong,
    cycle: SyncCycle
): ResultCode {
    // Only the cycle's raw value reaches the SDK.
    return convertSdkErrorCodeToSdkReturnValue(BleApi().SDK_BLE_SetLocationSyncCycle(cameraHandle, cycle.value, 1000))
}

public fun getStoredCameraInfos(): List<AndroidInternalCameraInfo> {
    val cameraInfoList = mutableListOf<AndroidInternalCameraInfo>()
    // Matches each "InternalCameraInfo(deviceName=…, …)" block in the saved text. The lazy groups
    // stop at the next ", name=" or ")", so a field containing those characters would split
    // wrongly.
    val regex = Regex("InternalCameraInfo\\(deviceName=(.*?), serialNo=(.*?), pairingKey=(.*?), peripheralIdentifier=(.*?), lastConnectionTime=(.*?), isSecurityRequired=(.*?)\\)")
    val sharedPreferences = getApplicationContext().getSharedPreferences("CameraInfo", Context.MODE_PRIVATE)
    sharedPreferences.getString("CameraInfo", null)?.let {
        regex.findAll(it).iterator().forEach {
            val(deviceName, serialNo, pairingKey, peripheralIdentifier, lastConnectionTime, isSecurityRequired) = it.destructured
            // lastConnectionTime must be numeric text because toLong throws otherwise.
            // isSecurityRequired is true only for "true" in any letter case.
            cameraInfoList += AndroidInternalCameraInfo(
                deviceName,
                serialNo, null, lastConnectionTime.toLong(), peripheralIdentifier, null, isSecurityRequired.toBoolean()
            ).apply {
                // The pairing key comes back as plain text, exactly as it was written.
                this.pairingKey = pairingKey
            }
        }
    }
    return cameraInfoList
}

public suspend fun setStoredCameraInfos(list: MutableList<CameraInfo>) {
    getApplicationContext().getSharedPreferences("CameraInfo", Context.MODE_PRIVATE).edit().apply {
        // The whole list is written as its toString text under one key, replacing earlier entries.
        // getStoredCameraInfos reads it back only if each element prints in the form its regex
        // expects. apply() writes to disk in the background.
        putString("CameraInfo", list.toString())
        apply()
    }
}

public fun checkForgottenCameraInfos(): List<AndroidInternalCameraInfo> {
    val bluetoothManager = getApplicationContext().getSystemService(BluetoothManager::class.java)

    //Bluetooth 接続されている場合
    return if (bluetoothManager?.adapter?.isEnabled == true) {
        // Compares stored peripheral identifiers with the adapter's bonded device addresses.
        val pairedAddresses = bluetoothManager.adapter.bondedDevices.map { it.address }
        val storedCameraInfos = getStoredCameraInfos()
        // A stored camera counts as forgotten only if it needs security and its address is no
        // longer bonded. The result is an empty list when the adapter is off.
        storedCameraInfos.filterIsInstance<AndroidInternalCameraInfo>().filter {
            it.isSecurityRequired && !pairedAddresses.contains(it.peripheralIdentifier)
        }
    } else {
        emptyList()
    }
}

public fun checkBonded(cameraInfo: CameraInfo): Boolean {
    val bluetoothManager = getApplicationContext().getSystemService(BluetoothManager::class.java)

    //Bluetooth 接続されている場合
    return if (bluetoothManager?.adapter?.isEnabled == true) {
        // Requires an AndroidInternalCameraInfo, since the cast throws for other CameraInfo types.
        val androidCameraInfo = cameraInfo as AndroidInternalCameraInfo
        val pairedDevices = bluetoothManager.adapter.bondedDevices
        // Cameras that do not need security always give false here, even if bonded, and so does a
        // disabled adapter.
        cameraInfo.isSecurityRequired && pairedDevices.firstOrNull {
            it.address == androidCameraInfo.peripheralIdentifier
        } != null
    } else {
        false
    }
}
