/*
 * Exposes a camera over Bluetooth LE as flat calls that return integer status codes; every
 * connection detail lives in BleComm. Init and Exit forward to BleComm, detection goes through
 * BleComm.mBleBase?.mBTManager, and Open hands its callbacks and the hCamera callback to
 * BleComm.open. The later calls take a ULong handle and resolve it through BleComm.hashMap,
 * directly or inside BleComm.get and BleComm.set. Most getters and setters just pass a value or
 * Callback, a characteristic UUID string and the caller's timeout to BleComm.get or BleComm.set,
 * and return that Int unchanged.
 */
package com.elsadex.SDK.BleSDK

import android.content.Context
import com.elsadex.SDK.SDKConst
import com.elsadex.SDK.SDKConst.Callback
import com.elsadex.SDK.SDKConst.ERROR_CODE
import com.elsadex.SDK.SDKConst.SDK_CameraInfo
import com.elsadex.SDK.SDKConst.SDK_ConnectedApplicationInfo
import com.elsadex.SDK.SDKConst.SDK_ConnectionState
import com.elsadex.SDK.SDKConst.SDK_DateTime
import com.elsadex.SDK.SDKConst.SDK_FWupdateRequest
import com.elsadex.SDK.SDKConst.SDK_FileInformation
import com.elsadex.SDK.SDKConst.SDK_FilePartialData
import com.elsadex.SDK.SDKConst.SDK_LocationAndSpeed
import com.elsadex.SDK.SDKConst.SDK_LogSetting
import com.elsadex.SDK.SDKConst.SDK_Notify
import com.elsadex.SDK.SDKConst.SDK_UTCAndTimeZone
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds no fields of its own: all connection and camera state is reached through BleComm, so
 * separate BleApi instances act on the same cameras.
 */
class BleApi {

    /**
     * Returns 0 whatever BleComm.init does, so a caller cannot learn from this value whether
     * initialisation worked.
     */
    fun SDK_BLE_Init(applicationContext: Context): Int {
        BleComm.init(applicationContext)
        return 0
    }

    /**
     * Like Init, reports 0 unconditionally after forwarding to BleComm.exit.
     */
    fun SDK_BLE_Exit(): Int {
        BleComm.exit()
        return 0
    }

    fun SDK_BLE_DetectStart(callback: SDKConst.Callback<SDK_CameraInfo>): Int {
        // The safe-call chain turns a null mBleBase or mBTManager into null, and null == true is
        // false, so a missing manager and a refused scan both give 1.
        return if(BleComm.mBleBase?.mBTManager?.startScan(callback) == true) 0 else 1
    }

    fun SDK_BLE_DetectStop(): Int {
        // Uses the same null-to-1 mapping as DetectStart, with 0 only when scanStop returns
        // exactly true.
        return if (BleComm.mBleBase?.mBTManager?.scanStop() == true) 0 else 1
    }

    fun SDK_BLE_Open(
        context: Context,
        cameraInfo: SDK_CameraInfo,
        notifyCallbacks: Callback<SDK_Notify>,
        connectionStateCallback: Callback<SDK_ConnectionState>,
        fwSupportVersionList: HashMap<String, Double>,
        hCamera: Callback<ULong>
    ): Int {
        // Unlike the 0/1 wrappers, this returns the numeric value of whatever status BleComm.open
        // yields, so its codes follow the ERROR_CODE-style values rather than 0 or 1.
        return BleComm.open(context, cameraInfo, notifyCallbacks, connectionStateCallback, fwSupportVersionList, hCamera).value
    }

    /**
     * Asks the camera entry for a second notification and then waits until the entry's
     * isSecondNotifyRegister flag turns true, returning SDK_COMPLETE in that case and SDK_ERROR
     * for an unknown handle or a timeout.
     */
    fun SDK_BLE_NotifyRegistration(
        hCamera: ULong
    ): Int {
        val nRet = ERROR_CODE.SDK_ERROR.value
        // Starts as SDK_ERROR and is replaced by the outcome of withTimeoutOrNull below, which
        // yields null when the time limit expires.
        var result: Int? = nRet
        val camera = BleComm.hashMap?.get(hCamera)
        camera?.let {
            // The request is issued before the wait starts; the loop below only watches the flag
            // and never re-sends the request.
            it.requestSecondNotify(true)
            // runBlocking holds the calling thread for the whole wait, up to 10 000 ms, checking
            // the flag about every 5 ms (roughly 2000 checks at most).
            runBlocking {
                // Poll until the second notification is registered, giving up after 10 s
                result = withTimeoutOrNull(1000*10) {
                    do {
                        delay(5)
                    } while (!it.isSecondNotifyRegister)
                    // Reached only once the flag is seen true, so a non-null result always means
                    // registration was observed.
                    return@withTimeoutOrNull ERROR_CODE.SDK_COMPLETE.value
                }
            }
            // Any non-null result counts as success; the value itself is not inspected, and a null
            // result from a timeout falls through to SDK_ERROR.
            result?.let {
                return ERROR_CODE.SDK_COMPLETE.value
            }
        }
        return ERROR_CODE.SDK_ERROR.value
    }

    fun SDK_BLE_Close( hCamera: ULong): Int {
        // close may yield a nullable Boolean; comparing with true maps both false and null to 1.
        return if (BleComm.close(hCamera) == true) 0 else 1
    }

    fun SDK_BLE_GetWakeUpMode(
        hCamera: ULong,
        pState: Callback<UShort>,
        timeout: Int
    ): Int {
        // Getter pattern: BleComm.get reads the characteristic named by the UUID for this handle
        // and delivers the decoded value through the Callback, so the caller reads the result from
        // pState after the call.
        return BleComm.get(hCamera, pState, "9C72C205-5740-4F17-9949-0D3FADF2F67A", timeout)
    }

    fun SDK_BLE_GetStartupValue(
        hCamera: ULong,
        value: Callback<UInt>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "4BF16F6D-7264-4E76-B0D2-52CDE16D2C7D", timeout)
    }

    fun SDK_BLE_GetBLEProtocolVersion(
        hCamera: ULong,
        version: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, version, "389363E4-712E-4CF2-A72E-BFCF7FB6ADC1", timeout)
    }

    fun SDK_BLE_GetCameraMovieButton(
        hCamera: ULong,
        state: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, state, "CAE8C738-4BB6-4605-98C1-58331C87F3B6", timeout)
    }

    /**
     * The value comes back as a String, so any text decoding is done inside BleComm.get according
     * to the Callback's type.
     */
    fun SDK_BLE_GetYNumer(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "27870478-94A9-4345-849B-EFA3BF37887F", timeout)
    }

    fun SDK_BLE_GetCameraMacAddress(
        hCamera: ULong,
        macAddress: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, macAddress, "49A12959-DFAA-4EB2-89CE-62548AD948F3", timeout)
    }

    fun SDK_BLE_SetConnectDeviceName(
        hCamera: ULong,
        name: String,
        timeout: Int
    ): Int {
        // Setter pattern: BleComm.set encodes the value by its Kotlin type and writes it to the
        // characteristic named by the UUID, returning its own status code.
        return BleComm.set(hCamera, name, "85B9163E-62D1-49FF-A6F5-054B4630D4A1", timeout)
    }

    fun SDK_BLE_SetConnectedDeviceImageReceiveState(
        hCamera: ULong,
        state: Boolean,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, state, "A80BE3F8-8BCB-4ADD-A725-170B7A53ADC9", timeout)
    }

    fun SDK_BLE_GetDisconnectedReason(
        hCamera: ULong,
        reason: Callback<UShort>,
        timeout: Int
    ): Int {
        // Reads the same characteristic that SDK_BLE_SetDisconnectedReason writes, so a value
        // written there can be read back here.
        return BleComm.get(hCamera, reason, "7EDE1988-B27E-43FC-80F4-6FEC994F0552", timeout)
    }

    fun SDK_BLE_SetDisconnectedReason(
        hCamera: ULong,
        reason: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, reason, "7EDE1988-B27E-43FC-80F4-6FEC994F0552", timeout)
    }

    fun SDK_BLE_SetPairingKey(
        hCamera: ULong,
        key: UInt,
        timeout: Int
    ): Int {
        // The key is sent as a UInt, so its encoding width is whatever BleComm.set uses for UInt.
        return BleComm.set(hCamera, key, "ABA356EB-9633-4E60-B73F-F52516DBD671", timeout)
    }

    fun SDK_BLE_SetConnectedErrorState(
        hCamera: ULong,
        state: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, state, "763514E8-C627-4B9E-B7E8-89074AD3CCC7", timeout)
    }

    fun SDK_BLE_SetConnectedDeviceBleProtocolVersion(
        hCamera: ULong,
        version: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, version, "EB4166B0-9CCA-445E-A4E4-75B3817FD57A", timeout)
    }

    fun SDK_BLE_SetConnectedApplicationInformation(
        hCamera: ULong,
        applicationType: Int,
        applicationVersion: Int,
        timeout: Int
    ): Int {
        // toByte keeps only the low 8 bits and toUShort the low 16 bits: a type of 300 is sent as
        // 44 and a version of 70000 as 4464, with no range check.
        val data = SDK_ConnectedApplicationInfo(applicationType.toByte(), applicationVersion.toUShort())
        return BleComm.set(hCamera, data, "8B5ECF55-FC6B-40D0-B4C1-76F64E5453C7", timeout)
    }

    fun SDK_BLE_GetCameraSSIDNameString(
        hCamera: ULong,
        ssidName: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, ssidName, "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4", timeout)
    }

    fun SDK_BLE_SetCameraSSIDNameString(
        hCamera: ULong,
        ssidName: String,
        timeout: Int
    ): Int {
        // Shares its UUID with SDK_BLE_GetCameraSSIDNameString, so a get after a successful set
        // reads this characteristic back.
        return BleComm.set(hCamera, ssidName, "BF6DC9CF-3606-4EC9-A4C8-D77576E93EA4", timeout)
    }

    fun SDK_BLE_GetSettingReservationAfterShooting(
        hCamera: ULong,
        state: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, state, "BD45F887-A6BE-4CB7-8565-390DF38BF5BF", timeout)
    }

    fun SDK_BLE_SetSettingReservationAfterShooting(
        hCamera: ULong,
        state: UShort,
        timeout: Int
    ): Int {
        // Get and set for this setting use one UUID; only the direction of the transfer differs.
        return BleComm.set(hCamera, state, "BD45F887-A6BE-4CB7-8565-390DF38BF5BF", timeout)
    }

    fun SDK_BLE_GetLocationSyncSetting(
        hCamera: ULong,
        value: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "AAB609C4-94DD-4D89-BC60-665D5090B828", timeout)
    }

    fun SDK_BLE_SetLocationSyncSetting(
        hCamera: ULong,
        setting: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, setting, "AAB609C4-94DD-4D89-BC60-665D5090B828", timeout)
    }

    fun SDK_BLE_GetLocationSyncCycle(
        hCamera: ULong,
        value: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "C95D91AE-B247-4D6D-8661-7DD5D6A0F85B", timeout)
    }

    fun SDK_BLE_SetLocationSyncCycle(
        hCamera: ULong,
        cycle: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, cycle, "C95D91AE-B247-4D6D-8661-7DD5D6A0F85B", timeout)
    }

    fun SDK_BLE_GetLoggingSetting(
        hCamera: ULong,
        pSetValue: Callback<SDK_LogSetting>,
        timeout: Int
    ): Int {
        // The structured SDK_LogSetting is packed into and read from the characteristic by
        // BleComm, not field by field here.
        return BleComm.get(hCamera, pSetValue, "75823784-FBB7-4B71-ABAE-CD9A34072E3C", timeout)
    }

    fun SDK_BLE_SetLoggingSetting(
        hCamera: ULong,
        pSetValue: SDK_LogSetting,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, pSetValue, "75823784-FBB7-4B71-ABAE-CD9A34072E3C", timeout)
    }

    fun SDK_BLE_GetImageTransferSetting(
        hCamera: ULong,
        bValue: Callback<Boolean>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, bValue, "CAEDB497-83BF-482C-91EF-91CF6F1216FF", timeout)
    }

    fun SDK_BLE_SetImageTransferSetting(
        hCamera: ULong,
        enabled: Boolean,
        timeout: Int
    ): Int {
        // The Boolean is passed through as it is; how true and false are encoded on the wire is
        // decided in BleComm.set.
        return BleComm.set(hCamera, enabled, "CAEDB497-83BF-482C-91EF-91CF6F1216FF", timeout)
    }

    fun SDK_BLE_GetImageResizeSetting(
        hCamera: ULong,
        bValue: Callback<Boolean>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, bValue, "82A9F452-C5CE-4EF5-8203-3FC9A47F8171", timeout)
    }

    fun SDK_BLE_SetImageResizeSetting(
        hCamera: ULong,
        enabled: Boolean,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, enabled, "82A9F452-C5CE-4EF5-8203-3FC9A47F8171", timeout)
    }

    fun SDK_BLE_GetAPState(
        hCamera: ULong,
        apState: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, apState, "A68E3F66-0FCC-4395-8D4C-AA980B5877FA", timeout)
    }

    fun SDK_BLE_GetTransferState(
        hCamera: ULong,
        pResult: Callback<UShort>,
        timeout: Int
    ): Int {
        // The state getters from here on only read values; the request setters further down write
        // to different UUIDs from these states.
        return BleComm.get(hCamera, pResult, "BD17BA04-B76B-4892-A545-B73BA1F74DAE", timeout)
    }

    fun SDK_BLE_GetDateSyncState(
        hCamera: ULong,
        pValue: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, pValue, "F9150137-5D40-4801-A8DC-F7FC5B01DA50", timeout)
    }

    fun SDK_BLE_GetLocationSyncState(
        hCamera: ULong,
        value: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "AD06C7B7-F41A-46F4-A29A-712055319122", timeout)
    }

    fun SDK_BLE_GetFWupdateState(
        hCamera: ULong,
        pState: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, pState, "049EC406-EF75-4205-A390-08FE209C51F0", timeout)
    }

    fun SDK_BLE_GetLogTransferState(
        hCamera: ULong,
        pResult: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, pResult, "2F6CB772-1D69-448E-8819-FE6B5C20B094", timeout)
    }

    fun SDK_BLE_GetBackupState(
        hCamera: ULong,
        state: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, state, "11438C83-CFB0-4511-841B-759E0D2321C8", timeout)
    }

    fun SDK_BLE_GetRestoreState(
        hCamera: ULong,
        state: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, state, "4B3A413C-230F-42BC-B3ED-B1DB2EADEE82", timeout)
    }

    fun SDK_BLE_GetCardState(
        hCamera: ULong,
        state: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, state, "34D8C8DE-E2A9-43FF-822C-7D945DD8D8E1", timeout)
    }

    fun SDK_BLE_GetStateErrorDetails(
        hCamera: ULong,
        pResult: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, pResult, "1587B102-0B6D-4B63-9226-66FCC6D17387", timeout)
    }

    fun SDK_BLE_SetFunctionLaunchRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        // Request setters send a UShort code; the meaning of each code is not defined in this
        // class.
        return BleComm.set(hCamera, request, "600655E6-3637-42F1-8FB2-44EFC5C63B13", timeout)
    }

    fun SDK_BLE_SetShootingRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, request, "7FCF49C6-4FF0-4777-A03D-1A79166AF7A8", timeout)
    }

    fun SDK_BLE_SetFWupdateRequest(
        hCamera: ULong,
        data: SDK_FWupdateRequest,
        timeout: Int
    ): Int {
        // The SDK_FWupdateRequest object is forwarded whole, and BleComm.set serialises it.
        return BleComm.set(hCamera, data, "B1307521-7AC5-4199-AAEE-9D094781CE69", timeout)
    }

    fun SDK_BLE_SetMoveRecRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, request, "861442AB-B94E-4935-90D9-41E291D91374", timeout)
    }

    fun SDK_BLE_SetLogTransferRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, request, "2674F0B0-F909-4E73-8656-338E9C74457F", timeout)
    }

    fun SDK_BLE_SetBackupRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, request, "F14E7A88-6F57-4872-A69B-B47EF3295C9B", timeout)
    }

    fun SDK_BLE_SetRestoreRequest(
        hCamera: ULong,
        request: UShort,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, request, "F1897EB9-A9AA-40F0-8CE6-2FA7915BC459", timeout)
    }

    fun SDK_BLE_SetDateTime(
        hCamera: ULong,
        dateTime: SDK_DateTime,
        timeout: Int
    ): Int {
        // Local date and time and the UTC-with-time-zone variant below go to separate
        // characteristics, so a caller may send either or both.
        return BleComm.set(hCamera, dateTime, "B9BFD37F-CCAD-4D36-A1EE-018E792B3EDF", timeout)
    }

    fun SDK_BLE_SetUTCandTimeZone(
        hCamera: ULong,
        dateTime: SDK_UTCAndTimeZone,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, dateTime, "C52EDBCE-1FE2-4ECC-9483-907E6592BE9E", timeout)
    }

    fun SDK_BLE_SetLocationAndSpeed(
        hCamera: ULong,
        chLocation: SDK_LocationAndSpeed,
        timeout: Int
    ): Int {
        // Builds a new object rather than changing the caller's: latitude and longitude are
        // multiplied by 10 000 000 and speed by 100, while altitude and the date and time fields
        // pass through unchanged.
        val data = SDK_LocationAndSpeed(
            chLocation.latitudeval * 10000000,
            chLocation.longitude * 10000000,
            chLocation.altitude,
            chLocation.speed * 100,
            chLocation.year,
            chLocation.month,
            chLocation.day,
            chLocation.hours,
            chLocation.minutes,
            chLocation.seconds
        )
        // The scaled copy is what BleComm.set encodes; passing chLocation directly would send the
        // unscaled values.
        return BleComm.set(hCamera, data, "0F36EC14-29E5-411A-A1B6-64EE8383F090", timeout)
    }

    fun SDK_BLE_GetBLEFileNumber(
        hCamera: ULong,
        num: Callback<UInt>,
        timeout: Int
    ): Int {
        // The file-transfer calls below each hit their own UUID, and the getter and setter in each
        // pair share one, so partial size, file information and partial data can each be both read
        // and written.
        return BleComm.get(hCamera, num, "E3FBBFCF-F326-4B0F-82CF-B00AE1B107A2", timeout)
    }

    fun SDK_BLE_SetFileTransferIndex(
        hCamera: ULong,
        index: UInt,
        timeout: Int
    ): Int {
        // The index is written as a UInt; this class does not check it against the count from
        // SDK_BLE_GetBLEFileNumber.
        return BleComm.set(hCamera, index, "051DD980-DF9D-4472-A2E1-35811DD24EE1", timeout)
    }

    fun SDK_BLE_GetFileInformation(
        hCamera: ULong,
        info: Callback<SDK_FileInformation>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, info, "C922AC69-9480-4348-8F4B-9EE29BC30D1D", timeout)
    }

    fun SDK_BLE_SetFileInformation(
        hCamera: ULong,
        info: SDK_FileInformation,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, info, "C922AC69-9480-4348-8F4B-9EE29BC30D1D", timeout)
    }

    fun SDK_BLE_GetPartialSize(
        hCamera: ULong,
        size: Callback<UInt>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, size, "7F3400FE-17E7-4B80-8A0E-81B0343C1B49", timeout)
    }

    fun SDK_BLE_SetPartialSize(
        hCamera: ULong,
        size: UInt,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, size, "7F3400FE-17E7-4B80-8A0E-81B0343C1B49", timeout)
    }

    fun SDK_BLE_GetFilePartialData(
        hCamera: ULong,
        data: Callback<SDK_FilePartialData>,
        timeout: Int
    ): Int {
        // Each partial chunk arrives as an SDK_FilePartialData through the Callback; this class
        // does not join chunks together.
        return BleComm.get(hCamera, data, "AC0C799A-FA6C-4DF5-BBC5-BB95CCE7E6EA", timeout)
    }

    fun SDK_BLE_SetFilePartialData(
        hCamera: ULong,
        data: SDK_FilePartialData,
        timeout: Int
    ): Int {
        return BleComm.set(hCamera, data, "AC0C799A-FA6C-4DF5-BBC5-BB95CCE7E6EA", timeout)
    }

    fun SDK_BLE_SetFileTransferResult(
        hCamera: ULong,
        result: UShort,
        timeout: Int
    ): Int {
        // The transfer result is sent back as a UShort code, written to its own UUID.
        return BleComm.set(hCamera, result, "68052E8A-FB91-404F-8847-0EB4BE24308C", timeout)
    }

    fun SDK_BLE_GetDeviceName(
        hCamera: ULong,
        name: Callback<String>,
        timeout: Int
    ): Int {
        // This and the next few getters use 16-bit characteristics in the Bluetooth base UUID
        // form, read through the same BleComm.get path as the custom 128-bit ones.
        return BleComm.get(hCamera, name, "00002A00-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetAppearance(
        hCamera: ULong,
        value: Callback<UShort>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A01-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetManufacturerNameString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A29-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetModelNumberString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A24-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetSerialNumberString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A25-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetHardwareRevisionString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A27-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetFirmwareRevisionString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A26-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetSoftwareRevisionString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "00002A28-0000-1000-8000-00805F9B34FB", timeout)
    }

    fun SDK_BLE_GetLensProductNameString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        // The lens name and lens firmware getters go back to custom 128-bit UUIDs while keeping
        // the same String callback pattern.
        return BleComm.get(hCamera, value, "68887A7A-10A7-4A4A-AADD-6F9DB1ABAA0E", timeout)
    }

    fun SDK_BLE_GetLensFirmwareVersionString(
        hCamera: ULong,
        value: Callback<String>,
        timeout: Int
    ): Int {
        return BleComm.get(hCamera, value, "621A98D8-6314-4C3E-A683-EEA1D6166606", timeout)
    }

    fun SDK_BLE_GetCameraWifiPassphraseString(
        hCamera: ULong,
        passphrase: Callback<String>,
        timeout: Int
    ): Int {
        // Unlike its neighbours this getter makes no BLE read: it copies chCameraWifiPassphrase
        // from the camera entry already held in BleComm.hashMap.
        val camera = BleComm.hashMap?.get(hCamera)
        camera?.let {
            passphrase.value = it.chCameraWifiPassphrase
            // Reports SDK_COMPLETE whenever the handle is known, whatever the stored passphrase
            // holds; an unknown handle leaves the callback untouched and gives SDK_ERROR.
            return ERROR_CODE.SDK_COMPLETE.value
        }
        return ERROR_CODE.SDK_ERROR.value
    }

    fun SDK_BLE_GetConnectedDeviceIdentificationNumber(
        hCamera: ULong,
        value: Callback<UInt>,
        timeout: Int
    ): Int {
        // Reads a UInt through the same get path as the other numeric getters.
        return BleComm.get(hCamera, value, "F557D96B-8284-4667-8793-B971C1DECA2A", timeout)
    }

    fun SDK_BLE_SetConnectedDeviceIdentificationNumber(
        hCamera: ULong,
        number: UInt,
        timeout: Int
    ): Int {
        // Writes a UInt to the characteristic whose UUID SDK_BLE_SetPairingKey also uses, so both
        // calls target the same characteristic.
        return BleComm.set(hCamera, number, "ABA356EB-9633-4E60-B73F-F52516DBD671", timeout)
    }

}
