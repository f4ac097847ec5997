/*
 * Holds the shared constants and plain data types of the camera Bluetooth SDK: numeric enums for
 * value formats, notification kinds and result codes, and data classes carrying camera, time,
 * location, logging, firmware and file-transfer values. Every type is nested inside SDKConst
 * without the inner modifier, so each can be built as SDKConst.X without an SDKConst instance.
 * Only DEFAULT_TIMEOUT is an instance property. The types hold data only, with no behaviour beyond
 * what data classes, enums and the Callback property wrapper provide.
 */
package com.elsadex.SDK

import android.bluetooth.BluetoothDevice
import com.elsadex.SDK.BleSDK.BTCamera

class SDKConst {

    /**
     * Declared as a member rather than in a companion object, so it can only be read through an
     * SDKConst instance.
     */
    val DEFAULT_TIMEOUT = 60000

    /**
     * Each value is a 32-bit code in which an enum variant and the range variant of the same
     * element type share the low 16 bits, as kEnumInt16 0x00020003 and kRangeInt16 0x00010003 do.
     * The high 16 bits are 0x0002 for every kEnum entry and 0x0001 for every kRange entry.
     * kUnknown is zero in both halves.
     */
    enum class DataFormType(val value: Int) {
        kUnknown(0x00000000),
        kEnumInt8(0x00020001),
        kEnumUInt8(0x00020002),
        kEnumInt16(0x00020003),                // 2 byte aligned
        kEnumUInt16(0x00020004),               // 2 byte aligned
        kEnumInt32(0x00020005),                // 4 byte aligned
        kEnumUInt32(0x00020006),               // 4 byte aligned
        kEnumStr(0x00020007),

        kRangeInt8(0x00010001),                // 1 byte aligned
        kRangeUInt8(0x00010002),               // 1 byte aligned
        kRangeInt16(0x00010003),               // 2 byte aligned
        kRangeUInt16(0x00010004),              // 2 byte aligned
        kRangeInt32(0x00010005),               // 4 byte aligned
        kRangeUInt32(0x00010006),              // 4 byte aligned
        kRangeStr(0x00010007);
    }

    /**
     * Both fields are var, so a holder can be created first and filled in later.
     */
    data class ApiResult(
        var result:Int,
        var parameter:String
    )

    /**
     * Values run from 0 to 18 with no gaps, so each entry's value equals its ordinal, with NULL at
     * 0.
     */
    enum class CALLBACK_NOTIFY(val value: Int) {
        NULL(0),
        TRANSFER_STATE(1),
        DATE_SYNC_STATE(2),
        LOCATION_SYNC_STATE(3),
        LOG_TRANSFER_STATE(4),
        BACKUP_STATE(5),
        RESTORE_STATE(6),
        SETTING_RESERVATION_AFTER_SHOOTING(7),
        LOCATION_SYNC_SETTING(8),
        LOCATION_SYNC_CYCLE(9),
        LOGGING_SETTING(10),
        IMAGE_TRANSFER_SETTING(11),
        IMAGE_RESIZE_SETTING(12),
        FILE_TRANSACTION_STATE(13),
        AP_STATE(14),
        FWUPDATE_STATE(15),
        CAMERA_SSID_NAME_STRING(16),
        FILE_INFORMATION(17),
        FILE_PARTAL_DATA(18)
    }

    /**
     * SDK_COMPLETE is the only zero value and the other four codes are non-zero, so a check
     * against zero separates completion from every other outcome.
     */
    enum class ERROR_CODE(val value: Int) {
        SDK_COMPLETE(0),
        SDK_ERROR(1),
        SDK_TIMEOUT(2),
        SDK_UNSUPPORTED(3),
        SDK_PAIRING_ERROR(4)
    }

    /**
     * Because wProductName is a ShortArray, the generated equals and hashCode compare it by array
     * reference, not by contents. Two instances with the same product name held in different
     * arrays are therefore unequal.
     */
    data class DEVICE_MODEL_INFO(var VendorExtensionDesc:String,
                                 var wProductName:ShortArray,
                                 val MacAddress : String
    )


    /**
     * Exposes a getter lambda and a setter lambda as one value property: reading value calls get,
     * and assigning it calls set.
     */
    class Callback<T> (private val get: () -> T?, private val set: (T) -> Unit) {
        var value: T
            /**
             * The nullable result of get is cast to T without a check. Because T is erased at
             * runtime, a null returned by get passes this cast and reaches the caller unchanged.
             */
            @Suppress("UNCHECKED_CAST")
            get() = get() as T
            set(value) = set(value)
    }

    /**
     * pairingKey is a ByteArray, so the generated equals and hashCode use its reference while
     * every other field compares by value.
     */
    data class SDK_CameraInfo(
        val cameraName:String,
        val bluetoothDevice:BluetoothDevice,
        var pairingKey:ByteArray,
        val serialNo: String,
        var deviceName: String,
        var application: UInt,
        var applicationVersion: UInt,
        var securityRequired: Boolean
    )

    data class SDK_ConnectedApplicationInfo(
        var application: Byte,
        var version: UShort
    )

    data class SDK_ConnectionState(
        var newState:Int,
        var Handle: ULong
    )

    /**
     * notify is a plain Int rather than a CALLBACK_NOTIFY, so matching it to an entry goes through
     * that entry's value; for example, AP_STATE.value is 14.
     */
    data class SDK_Notify(
        var notify:Int,
        var value:BTCamera
    )

    /**
     * year is a UShort covering 0 to 65535, while the remaining fields are signed Bytes covering
     * -128 to 127.
     */
    data class SDK_DateTime(
        val year: UShort,
        val month: Byte,
        val day: Byte,
        val hours: Byte,
        val minutes: Byte,
        val seconds: Byte
    )

    /**
     * Repeats the SDK_DateTime field set and adds an Int offset and a summertime flag.
     */
    data class SDK_UTCAndTimeZone(
        val year: UShort,
        val month: Byte,
        val day: Byte,
        val hours: Byte,
        val minutes: Byte,
        val seconds: Byte,
        val offset: Int,
        val summertime: Boolean
    )

    /**
     * Pairs four Double measurements with a timestamp in the same field layout as SDK_DateTime.
     */
    data class SDK_LocationAndSpeed(
        val latitudeval: Double,
        val longitude: Double,
        val altitude: Double,
        val speed: Double,
        val year: UShort,
        val month: Byte,
        val day: Byte,
        val hours: Byte,
        val minutes: Byte,
        val seconds: Byte
    )

    /**
     * All thirteen flags are val, so a changed setting needs a new instance, for example one made
     * through copy.
     */
    data class SDK_LogSetting(
        val usemodelval: Boolean,
        val idInfoval: Boolean,
        val powerEvent: Boolean,
        val shootEvent: Boolean,
        val shootPosition: Boolean,
        val shootSetting: Boolean,
        val shootResult: Boolean,
        val lensName: Boolean,
        val lensId: Boolean,
        val cameraStatus: Boolean,
        val fnKey: Boolean,
        val transPics: Boolean,
        val picsSumb: Boolean
    )

    /**
     * fileSize is an unsigned 32-bit value, so sizes above 4294967295 cannot be represented.
     */
    data class SDK_FWupdateRequest(
        val type: UShort,
        val productName: String,
        val fileName: String,
        val fileSize: UInt,
        val version: String
    )

    data class SDK_FileTransactionState(
        val state: UShort,
        val seqNo: UShort
    )

    data class SDK_FileInformation(
        val fileName: String,
        val fileSize: UInt
    )

    /**
     * partialSize and checkSum are stored exactly as given and are not checked against partialData
     * here. Because partialData is a ByteArray, equality between two instances depends on array
     * identity.
     */
    data class SDK_FilePartialData(
        val seqNo: UShort,
        val partialSize: UInt,
        val partialData: ByteArray,
        val checkSum: UShort
    )

    /**
     * Every field is a CharArray, so the generated equals and hashCode compare arrays by
     * reference, not by their characters.
     */
    data class GPSInformation(
        val Latitude:CharArray,
        val Longitude:CharArray,
        val Altitude:CharArray,
        val Speed:CharArray,
        val DateStamp:CharArray,
        val TimeStamp:CharArray
    )

    /**
     * The field comments give byte offsets in a 104-byte record: six UShorts at 0 to 11,
     * twenty-two UInts at 12 to 99, then gpsTime and checksum as UShorts at 100 to 103. Each
     * field's type matches the two- or four-byte span of its offsets, so adding or reordering a
     * field shifts every offset after it.
     */
    data class CounterLogInformation (
        val sequentialCounter: UShort,                       // 00 01
        val initLaunchDateYY: UShort,                        // 02 03
        val initLaunchDateMM: UShort,                        // 04 05
        val initLaunchDateDD: UShort,                        // 06 07
        val initLaunchDateHour: UShort,                      // 08 09
        val initLaunchDateMin: UShort,                       // 10 11
        val powerOnCnt: UInt,                          // 12 13 14 15
        val totalShotCnt: UInt,                        // 16 17 18 19
        val flashCnt: UInt,                            // 20 21 22 23
        val totalTime: UInt,                           // 24 25 26 27
        val recModeTime: UInt,                         // 28 29 30 31
        val keyOKCnt: UInt,                            // 32 33 34 35
        val keyS1Cnt: UInt,                            // 36 37 38 39
        val zoomStepCnt: UInt,                         // 40 41 42 43
        val battEndCnt: UInt,                          // 44 45 46 47
        val usbInsertCnt: UInt,                        // 48 49 50 51
        val dustReductionCnt: UInt,                    // 52 53 54 55
        val lensMountCnt: UInt,                        // 56 57 58 59
        val cmosPerformCnt: UInt,                      // 60 61 62 63
        val cmosFuncCnt: UInt,                         // 64 65 66 67
        val cmosOutCnt: UInt,                          // 68 69 70 71
        val finderChgCnt: UInt,                        // 72 73 74 75
        val cmdDialRotaryCnt: UInt,                    // 76 77 78 79
        val cmdDialPushCnt: UInt,                      // 80 81 82 83
        val evfDispTime: UInt,                         // 84 85 86 87
        val shutterShot1Cnt: UInt,                     // 88 89 90 91
        val shutterShot2Cnt: UInt,                     // 92 93 94 95
        val changeShutterCnt: UInt,                    // 96 97 98 99
        val gpsTime: UShort,                      // 100 101
        val checksum: UShort                      // 102 103
    )
}
