/*
 * Keeps a process-wide registry of connected Bluetooth LE cameras keyed by numeric handles, and
 * turns the asynchronous BTCamera connect, read and write steps into blocking calls that return
 * ERROR_CODE values. init must run first to create the registry and BleBase. open builds and
 * connects a BTCamera, waits for it to settle and, on success, stores it under a fresh handle. get
 * and set look the camera up by that handle, take one shared lock, start a read or write, then
 * poll the camera's getResult or setResult flag every 5 ms until it is raised or the caller's
 * timeout in milliseconds runs out. set also turns typed values into little-endian byte arrays
 * with the private extension functions at the end.
 */
package com.elsadex.SDK.BleSDK

import android.content.Context
import com.elsadex.SDK.SDKConst.Callback
import com.elsadex.SDK.SDKConst.ERROR_CODE
import com.elsadex.SDK.SDKConst.SDK_CameraInfo
import com.elsadex.SDK.SDKConst.SDK_ConnectedApplicationInfo
import com.elsadex.SDK.SDKConst.SDK_ConnectionState
import com.elsadex.SDK.SDKConst.SDK_DateTime
import com.elsadex.SDK.SDKConst.SDK_FWupdateRequest
import com.elsadex.SDK.SDKConst.SDK_FileInformation
import com.elsadex.SDK.SDKConst.SDK_FilePartialData
import com.elsadex.SDK.SDKConst.SDK_FileTransactionState
import com.elsadex.SDK.SDKConst.SDK_LocationAndSpeed
import com.elsadex.SDK.SDKConst.SDK_LogSetting
import com.elsadex.SDK.SDKConst.SDK_Notify
import com.elsadex.SDK.SDKConst.SDK_UTCAndTimeZone
import java.nio.ByteBuffer
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * All members live in the companion object, so the state below is shared by every caller in the
 * process and no instance of BleComm is needed.
 */
class BleComm {
    companion object {
        /**
         * Last handle handed out; open pre-increments it, so the first handle is 1, and exit does
         * not reset it, so handles keep growing across init/exit cycles.
         */
        var hashKey: ULong = 0UL
        /**
         * Maps each handle returned by open to its BTCamera; while it is null, get, set and close
         * all report failure.
         */
        var hashMap: HashMap<ULong, BTCamera>? = null
        var mBleBase: BleBase? = null
        /**
         * A single lock for all cameras, so a get or set on one handle waits for any pending get
         * or set on any other handle.
         */
        private val lock = ReentrantLock()

        /**
         * Replaces any existing registry with an empty one, so handles from an earlier session are
         * no longer found.
         */
        fun init(applicationContext: Context) {
            hashMap = HashMap<ULong, BTCamera>()
            mBleBase = BleBase()
            mBleBase?.init(applicationContext)
        }

        /**
         * After this, get, set and close fail until init or a successful open recreates the
         * registry.
         */
        fun exit() {
            mBleBase?.exit()
            mBleBase = null
            hashMap = null
        }

        /**
         * Blocks the caller for up to 22 seconds. The handle is written to hCamera only on
         * SDK_COMPLETE, and every failure path except PAIRING_FAILED disconnects the camera before
         * returning.
         */
        fun open(context: Context, cameraInfo: SDK_CameraInfo, notifyCallbacks: Callback<SDK_Notify>, connectionStateCallback: Callback<SDK_ConnectionState>, fwSupportVersionList: HashMap<String, Double>, hCamera: Callback<ULong>): ERROR_CODE {
            val mCamera = BTCamera()
            mCamera.setPairingMode()
            mCamera.mContext = context
            mCamera.mBluetoothDevice = cameraInfo.bluetoothDevice
            mCamera.notifyCallback = notifyCallbacks
            mCamera.connectionStateCallback = connectionStateCallback
            mCamera.fwSupportVersionList = fwSupportVersionList
            mCamera.deviceName = cameraInfo.deviceName
            mCamera.localName = cameraInfo.cameraName
            mCamera.byPairingKey = cameraInfo.pairingKey
            mCamera.shortSerialNumber = cameraInfo.serialNo
            mCamera.wakeupMode = 0
            mCamera.application = cameraInfo.application
            mCamera.applicationVersion = cameraInfo.applicationVersion
            mCamera.securityRequired = cameraInfo.securityRequired

            // A null from connect fails open even if the state later reaches READY.
            val bga = mCamera.connect(cameraInfo.bluetoothDevice, context)

            var result: Boolean? = null
            var nowState = BTCamera.ServiceState.NOT_CONNECTED

            // For synchronize asynchronous process
            runBlocking {
                // Polls mState every 50 ms until READY or PAIRING_FAILED; if neither appears
                // within 22000 ms, withTimeoutOrNull cancels the loop and result stays null, so a
                // camera stuck in CONNECTING gives null after about 440 polls.
                result = withTimeoutOrNull(22000) {
                    delay(50)
                    nowState = mCamera.mState
                    while(nowState != BTCamera.ServiceState.READY &&
                        nowState != BTCamera.ServiceState.PAIRING_FAILED) {
                        delay(50)
                        nowState = mCamera.mState
                    }
                    // This call's value becomes result, so a camera that reaches READY still fails
                    // open unless it returns true.
                    mCamera.getSupportFlag()
                }
            }

            if(bga != null && result == true ) {
                // Recreates the registry if exit ran without a later init, so open still works
                // then.
                if(hashMap == null) {
                    hashMap = HashMap<ULong, BTCamera>()
                }

                hashKey++
                hashMap?.put(hashKey,mCamera)
                hCamera.value = hashKey
                mCamera.handle = hashKey
            } else {
                // nowState is the last polled state; it picks the error code when the wait timed
                // out or the support flag was not true.
                if(nowState == BTCamera.ServiceState.PAIRING_FAILED) {
                    return ERROR_CODE.SDK_PAIRING_ERROR
                } else if(nowState == BTCamera.ServiceState.PAIRING || (nowState == BTCamera.ServiceState.CONNECTING && mCamera.securityRequired == true)) {
                    // A camera still pairing, or still connecting while security is required, is
                    // disconnected; smpPermission then decides between a generic error and a
                    // pairing error.
                    mCamera.disconnect(true)
                    if(mCamera.smpPermission == true) {
                        return ERROR_CODE.SDK_ERROR
                    } else {
                        return ERROR_CODE.SDK_PAIRING_ERROR
                    }
                } else {
                    mCamera.disconnect(true)
                    return ERROR_CODE.SDK_ERROR
                }
            }

            return ERROR_CODE.SDK_COMPLETE
        }

        /**
         * Only disconnects; returns true when the handle is registered, false when it is unknown
         * or the registry is missing.
         */
        fun close(handle: ULong): Boolean {
            if(hashMap == null)
                return false

            val mCamera: BTCamera? = hashMap?.get(handle)
            var result = false

            if(mCamera != null ) {
                result = true
                mCamera.disconnect(true)
            }

            return result
        }

        /**
         * Reads one characteristic synchronously, stores the decoded value in callback.value and
         * returns an ERROR_CODE value as Int; an unknown handle returns SDK_ERROR without taking
         * the lock.
         */
        fun <T> get(handle: ULong, callback: Callback<T>, characteristicUUID: String, timeout: Int): Int {
            // Generic type arguments are erased at runtime, so this cast is not checked; the
            // caller must pass a Callback whose type matches what getChValue yields for this
            // characteristic.
            @Suppress("UNCHECKED_CAST") val value = callback as Callback<Any>
            val mCamera: BTCamera? = hashMap?.get(handle)
            var result: Any? = null

            if (mCamera != null) {
                lock.lock()
                // If the read request cannot be issued, the lock is released and SDK_ERROR
                // returned without waiting.
                if(mCamera.requestReadCharacteristic(characteristicUUID) == true) {
                    // For synchronize asynchronous process
                    runBlocking {
                        result = withTimeoutOrNull(timeout.toLong()) {
                            while (true) {
                                delay(5L)
                                // Clearing getResult first means the next get on this camera waits
                                // for its own completion instead of seeing a stale flag.
                                if (mCamera.getResult == true) {
                                    mCamera.getResult = false
                                    return@withTimeoutOrNull mCamera.getChValue(characteristicUUID)
                                }
                            }
                        }
                    }
                    lock.unlock()
                    // Only the listed types are accepted; any other decoded value yields SDK_ERROR
                    // and leaves callback.value unchanged.
                    when (result) {
                        // Covers both the timeout and a null from getChValue; both are reported as
                        // SDK_TIMEOUT.
                        null -> return ERROR_CODE.SDK_TIMEOUT.value
                        is UShort -> value.value = (result as UShort)
                        is UInt -> value.value = (result as UInt)
                        is ULong -> value.value = (result as ULong)
                        is Boolean -> value.value = (result as Boolean)
                        is String -> value.value = (result as String)
                        is SDK_LogSetting -> value.value = (result as SDK_LogSetting)
                        is SDK_FileInformation -> value.value = (result as SDK_FileInformation)
                        is SDK_FilePartialData -> value.value = (result as SDK_FilePartialData)
                        is SDK_FileTransactionState -> value.value = (result as SDK_FileTransactionState)
                        else -> return ERROR_CODE.SDK_ERROR.value
                    }
                    return ERROR_CODE.SDK_COMPLETE.value
                } else {
                    lock.unlock()
                    return ERROR_CODE.SDK_ERROR.value
                }
            } else {
                return ERROR_CODE.SDK_ERROR.value
            }
        }

        /**
         * Encodes value into the characteristic's byte layout, writes it on a separate thread and
         * waits for the write to be acknowledged; unsupported types, too-long strings and unknown
         * handles return SDK_ERROR before any write.
         */
        fun set(handle: ULong, value: Any, characteristicUUID: String, timeout: Int): Int {
            var charData: ByteArray? = null

            when (value) {
                is UShort -> charData = value.toByteArray()
                is UInt -> charData = value.toByteArray()
                is ULong -> charData = value.toByteArray()
                is Boolean -> charData = byteArrayOf(value.toByte())
                is String -> {
                    // String.toByteArray uses UTF-8, so the limit counts encoded bytes, not
                    // characters: a 30-byte name is sent, while a 31-byte one leaves charData
                    // null.
                    val src = value.toByteArray()
                    if (src.size < 31)
                        charData = src

                }
                is SDK_LogSetting -> {
                    // Thirteen bytes, one per field, in the order listed; each field is narrowed
                    // with toByte, so only its low 8 bits are kept.
                    charData = byteArrayOf(
                        value.usemodelval.toByte(),
                        value.idInfoval.toByte(),
                        value.powerEvent.toByte(),
                        value.shootEvent.toByte(),
                        value.shootPosition.toByte(),
                        value.shootSetting.toByte(),
                        value.shootResult.toByte(),
                        value.lensName.toByte(),
                        value.lensId.toByte(),
                        value.cameraStatus.toByte(),
                        value.fnKey.toByte(),
                        value.transPics.toByte(),
                        value.picsSumb.toByte(),
                    )
                }
                is SDK_FWupdateRequest -> {
                    // Layout of the 92-byte record: type and productName are packed from byte 0,
                    // fileName starts at 66, fileSize at 81, and version follows straight after
                    // fileSize.
                    val FILE_NAME_OFFSET = 66
                    val FILE_SIZE_OFFSET = 81

                    // allocate zero-fills the buffer, so gaps and unused tail bytes are sent as 0;
                    // content past byte 92 throws BufferOverflowException, and type plus
                    // productName longer than 66 bytes is partly overwritten by fileName.
                    val bb = ByteBuffer.allocate(92)
                    bb.put(value.type.toByteArray())
                    bb.put(value.productName.toByteArray())
                    val fileNameStr: ByteArray = value.fileName.toByteArray()
                    bb.position(FILE_NAME_OFFSET)
                    bb.put(fileNameStr)
                    val fileSizeStr: ByteArray = value.fileSize.toByteArray()
                    bb.position(FILE_SIZE_OFFSET)
                    bb.put(fileSizeStr)
                    bb.put(value.version.toByteArray())
                    charData = bb.array()
                }
                is SDK_DateTime -> {
                    // Year's little-endian bytes come first, then month, day, hours, minutes and
                    // seconds appended in that order.
                    charData = value.year.toByteArray()+
                            value.month+
                            value.day+
                            value.hours+
                            value.minutes+
                            value.seconds

                }
                is SDK_UTCAndTimeZone -> {
                    // Same layout as SDK_DateTime, followed by the offset's little-endian bytes
                    // and one byte for summertime.
                    charData = value.year.toByteArray()+
                            value.month+
                            value.day+
                            value.hours+
                            value.minutes+
                            value.seconds+
                            value.offset.toByteArray() + value.summertime.toByte()
                }
                is SDK_LocationAndSpeed -> {
                    // Latitude, longitude, altitude and speed are each converted with toInt and
                    // sent as four little-endian bytes, followed by the date and time in the
                    // SDK_DateTime layout.
                    charData = value.latitudeval.toInt().toByteArray() +
                            value.longitude.toInt().toByteArray() +
                            value.altitude.toInt().toByteArray() +
                            value.speed.toInt().toByteArray() +
                            value.year.toByteArray() +
                            value.month +
                            value.day +
                            value.hours +
                            value.minutes +
                            value.seconds
                }
                is SDK_FileInformation -> {
                    // 44-byte record with the file name from byte 0 and the file size's bytes from
                    // offset 40; untouched bytes stay zero.
                    val LENG_OFFSET = 40
                    val INFO_LENG = 44

                    val bb = ByteBuffer.allocate(INFO_LENG)
                    bb.put(value.fileName.toByteArray(), 0, value.fileName.toByteArray().size)
                    bb.position(LENG_OFFSET)
                    bb.put(value.fileSize.toByteArray(), 0, value.fileSize.toByteArray().size)
                    charData = bb.array()
                }
                is SDK_FilePartialData -> {
                    // Fields joined with no padding: seqNo, partialSize, the raw partialData, then
                    // checkSum.
                    charData = value.seqNo.toByteArray()+
                            value.partialSize.toByteArray()+
                            value.partialData+
                            value.checkSum.toByteArray()
                }
                is SDK_ConnectedApplicationInfo -> {
                    // One byte for the application followed by the version's bytes.
                    charData = byteArrayOf(value.application.toByte()) + value.version.toByteArray()
                }
                else -> charData = null
            }

            val mCamera: BTCamera? = hashMap?.get(handle)
            var result: Any? = null
            var find = false

            // A null charData or an unknown handle skips both the lock and the write.
            if (mCamera != null && charData != null) {
                lock.lock()

                // Send codes
                Thread {
                    // The write runs on its own thread so this thread can start polling setResult
                    // at once; the characteristic is resolved through its service UUID on the
                    // connected GATT.
                    val serviceUUIDStr = mCamera.getServiceUUIDForCharacteristic(characteristicUUID)
                    val mBluetoothGattService = serviceUUIDStr?.let { mCamera.mBluetoothGatt?.getService(UUID.fromString(it)) }
                    if (mBluetoothGattService != null) {
                        val chara = mBluetoothGattService?.getCharacteristic(UUID.fromString(characteristicUUID))
                        if (chara != null) {
                            find = true
                            chara.value = charData
                            mCamera.writeCharacteristic(chara)
                        }
                    }
                }.start()

                // Wait notification
                // For synchronize asynchronous process
                runBlocking {
                    // Polls setResult every 5 ms; with a timeout of 1000 that is at most about 200
                    // checks before result stays null.
                    result = withTimeoutOrNull(timeout.toLong()) {
                        while (true) {
                            delay(5L)
                            if (mCamera.setResult == true) {
                                // Clearing the flag keeps a finished write from satisfying the
                                // next set on the same camera.
                                mCamera.setResult = false
                                if (find == false)
                                    return@withTimeoutOrNull ERROR_CODE.SDK_ERROR.value
                                else
                                    return@withTimeoutOrNull ERROR_CODE.SDK_COMPLETE.value
                            }
                        }
                    }
                }
                lock.unlock()
                // Null means no acknowledgment arrived within timeout milliseconds.
                if (result == null)
                    return ERROR_CODE.SDK_TIMEOUT.value
            } else {
                return ERROR_CODE.SDK_ERROR.value
            }

            // Here result is one of the two Int codes returned by the polling block.
            return result as Int
        }

        /**
         * true becomes 1, false becomes 0.
         */
        private fun Boolean.toByte(): Byte = if (this) 1 else 0

        /**
         * Little-endian, least significant byte first: 0x12345678 gives 78 56 34 12.
         */
        private fun Int.toByteArray(): ByteArray {
            return byteArrayOf(
                (this and 0xff).toByte(),
                (this shr 8 and 0xff).toByte(),
                (this shr 16 and 0xff).toByte(),
                (this shr 24 and 0xff).toByte()
            )
        }

        /**
         * Reinterprets the bits as Int, so values above Int.MAX_VALUE keep their bytes:
         * 0xFFFFFFFFu gives FF FF FF FF.
         */
        private fun UInt.toByteArray(): ByteArray {
            val myInt = this.toInt()
            return byteArrayOf(
                (myInt and 0xff).toByte(),
                (myInt shr 8 and 0xff).toByte(),
                (myInt shr 16 and 0xff).toByte(),
                (myInt shr 24 and 0xff).toByte()
            )
        }

        /**
         * Same little-endian order over eight bytes; 1UL gives 01 followed by seven 00 bytes.
         */
        private fun ULong.toByteArray(): ByteArray{
            val myLong = this.toLong()
            return byteArrayOf(
                (myLong and 0xff).toByte(),
                (myLong shr 8 and 0xffL).toByte(),
                (myLong shr 16 and 0xffL).toByte(),
                (myLong shr 24 and 0xffL).toByte(),
                (myLong shr 32 and 0xffL).toByte(),
                (myLong shr 40 and 0xffL).toByte(),
                (myLong shr 48 and 0xffL).toByte(),
                (myLong shr 56 and 0xffL).toByte(),
            )
        }

        /**
         * Two bytes, low byte first: 0x1234 gives 34 12.
         */
        private fun UShort.toByteArray(): ByteArray {
            val myShort = this.toInt()
            return  byteArrayOf(
                (myShort and 0xff).toByte(),
                (myShort and 0x0000ffff shr 8 and 0xff).toByte()
            )
        }
    }

}
