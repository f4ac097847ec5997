/*
 * Scans over Bluetooth LE for devices that advertise either of two service UUIDs and turns each
 * matching advertisement into an SDKConst.SDK_CameraInfo, delivered by assigning the callback's
 * value. init must run first, because it fetches the adapter and scanner and is the only place
 * that sets the state to on, which both startScan and scanStop require. startScan stores the
 * callback that onScanResult writes to. Advertisements with the first UUID are parsed from the
 * device name and an optional data block, and those with the second UUID from the name and the
 * manufacturer data.
 */
package com.elsadex.SDK.BleSDK

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid

import com.elsadex.SDK.SDKConst

import java.nio.ByteBuffer
import java.util.Locale

class BTManager(val context: Context) {
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBluetoothLeScanner: BluetoothLeScanner? = null
    private lateinit var mCallback: SDKConst.Callback<SDKConst.SDK_CameraInfo>
    /**
     * Only init sets this to on, and only when the adapter is enabled and a scanner exists;
     * startScan resets it to off when the adapter is disabled, and only another init turns it back
     * on.
     */
    private var m_iBTSettingState = BluetoothAdapter.STATE_OFF

    fun init() {
        mBluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (mBluetoothAdapter != null) {
            // Stops any scan running on the previous scanner before that scanner is replaced,
            // because a repeated init would otherwise lose the handle needed to stop it.
            mBluetoothLeScanner?.stopScan(mScanCallback)
            mBluetoothLeScanner = mBluetoothAdapter?.bluetoothLeScanner
            if (mBluetoothAdapter?.isEnabled == true && mBluetoothLeScanner != null) {
                m_iBTSettingState = BluetoothAdapter.STATE_ON
            }
        }
    }

    fun startScan(callback: SDKConst.Callback<SDKConst.SDK_CameraInfo>): Boolean {
        // Returns false without storing the callback when there is no adapter or the adapter is
        // disabled.
        if (mBluetoothAdapter == null || mBluetoothAdapter?.isEnabled != true) {
            m_iBTSettingState = BluetoothAdapter.STATE_OFF
            return false
        }
        // A device needs to match only one of these filters; onScanResult checks the same two
        // UUIDs again.
        val filterList: MutableList<ScanFilter> = java.util.ArrayList()
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("462426E1-D712-4A28-BE62-61A786DAA866")).build()
        filterList.add(filter)
        val filter2 = ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString("CC74BD26-4ABB-4911-AE72-9CD93109A772")).build()
        filterList.add(filter2)
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build()
        var res = false
        if (m_iBTSettingState == BluetoothAdapter.STATE_ON) {
            mCallback = callback
            try {
                // Any exception from the scanner is swallowed and shows only as a false return.
                mBluetoothLeScanner?.startScan(filterList, scanSettings, mScanCallback)
                res = true
            } catch (e: Exception) {
            }
        }
        return res
    }

    fun scanStop(): Boolean {
        if (mBluetoothAdapter == null || mBluetoothAdapter?.isEnabled != true) {
            return false
        }
        var res = false
        // Returns true only when the state is on, and stops the scan tied to mScanCallback.
        if (m_iBTSettingState == BluetoothAdapter.STATE_ON) {
            mBluetoothLeScanner?.stopScan(mScanCallback)
            res = true
        }
        return res
    }

    @Suppress("DEPRECATION")
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            val uuidClassic = ParcelUuid.fromString("462426E1-D712-4A28-BE62-61A786DAA866")
            val uuid = ParcelUuid.fromString("CC74BD26-4ABB-4911-AE72-9CD93109A772")
            val serviceUuids = result.scanRecord?.serviceUuids ?: listOf()
            "ScanResult${result.scanRecord?.deviceName}"
            // An advertisement that carries both UUIDs takes the first branch below.
            if (serviceUuids.isEmpty() || (!serviceUuids.contains(uuidClassic) && !serviceUuids.contains(uuid))) {
                return
            }

            if (serviceUuids.contains(uuidClassic)) {
                val name = result.scanRecord?.deviceName
                if (name.isNullOrEmpty() || name.length < 4) {
                    return
                }
                // The first four characters become the serial, and the rest is the type,
                // optionally followed by "?MData=" and a hex data block.
                val deviceNameSerial = name.substring(0,4)
                var deviceNameType = ""

                try {
                    val bleSubName = name.substring(4)
                    // For the name "ABCDcam?MData=0201020304", the type is "cam" and hex2bin gives
                    // [02,01,02,03,04]; "MData=" with nothing after it gives an empty array.
                    var byteData = if (bleSubName.contains("?MData=")) {
                        val array = bleSubName.split(Regex("\\?")).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        deviceNameType = array[0]
                        val serialMData = array[1]
                        val hex = serialMData.substringAfter("MData=", "")
                        // hex2bin throws NumberFormatException on characters that are not hex, and
                        // the outer catch then drops the advertisement.
                        hex2bin(hex)
                    } else {
                        deviceNameType = bleSubName
                        // With no data block in the name, the first manufacturer-data entry is
                        // used, or null when there are no entries.
                        result.scanRecord!!.manufacturerSpecificData.run {
                            if (this.size() > 0) {
                                valueAt(0)
                            } else {
                                null
                            }
                        }
                    }
                    if (byteData == null || byteData.isEmpty()) {
                        // No data block: report the camera without the 4-byte data
                        mCallback.value = (
                            SDKConst.SDK_CameraInfo(
                                deviceNameType,
                                result.device,
                                ByteArray(0),
                                deviceNameSerial + "_" + deviceNameType,
                                "",
                                0u,
                                0u,
                                false
                            )
                        )
                        return
                    } else {
                        var strFlag = ""
                        val flag = byteData[0]
                        for (b in byteData) {
                            strFlag += Integer.toHexString(b.toInt() and 0xFF).uppercase(Locale.getDefault())
                        }

                        // When bit 0 of the flag byte is set, four extra bytes come before the
                        // value, so the value starts at index 5 instead of index 1.
                        var startHex = 1
                        if (flag.toInt() and 0x01 == 1) {
                            startHex = 5
                            for (i in 1 until minOf(5, byteData.size)) {
                                strFlag += Integer.toHexString(byteData[i].toInt())
                            }
                        }

                        // When bit 1 is clear, there is no 4-byte value and the camera is reported
                        // without it.
                        if (flag.toInt() and 0x02 != 2) {
                            mCallback.value = (
                                SDKConst.SDK_CameraInfo(
                                    deviceNameType,
                                    result.device,
                                    ByteArray(0),
                                    deviceNameSerial + "_" + deviceNameType,
                                    "",
                                    0u,
                                    0u,
                                    false
                                )
                            )
                            return
                        }

                        try {
                            // With too few bytes, for example fewer than 5 when startHex is 1, an
                            // index exception reaches the empty catch and nothing is reported.
                            val little = byteArrayOf(
                                byteData[startHex + 3],
                                byteData[startHex + 2],
                                byteData[startHex + 1],
                                byteData[startHex]
                            )
                            val be = byteArrayOf(
                                byteData[startHex],
                                byteData[startHex + 1],
                                byteData[startHex + 2],
                                byteData[startHex + 3]
                            )
                            // Data taken from the name is stored in reversed byte order
                            val wrapped = if (bleSubName.contains("?MData=")) {
                                ByteBuffer.wrap(little)
                            } else {
                                ByteBuffer.wrap(be)
                            }
                            var num = wrapped.int
                            val littleA = wrapped.array()
                            var strNum = ""
                            for (b in littleA) {
                                strNum += String.format("%02X", b)
                            }
                            // In the example [02,01,02,03,04], the name path reports
                            // [04,03,02,01], while manufacturer data would give [01,02,03,04].
                            mCallback.value = (
                                SDKConst.SDK_CameraInfo(
                                    deviceNameType,
                                    result.device,
                                    wrapped.array(),
                                    deviceNameSerial + "_" + deviceNameType,
                                    "",
                                    0u,
                                    0u,
                                    false
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: NumberFormatException) {
                }
            } else if (serviceUuids.contains(uuid)) {
                val name = result.scanRecord?.deviceName
                if (name.isNullOrEmpty() || name.isEmpty()) return
                try {
                    val serviceData = result.scanRecord!!.manufacturerSpecificData.run {
                        if (this.size() > 0) {
                            valueAt(0)
                        } else {
                            null
                        }
                    }
                    // Cameras with this UUID are reported with the last flag true and never with
                    // data bytes.
                    if (serviceData == null || serviceData.isEmpty()) {
                        mCallback.value = (SDKConst.SDK_CameraInfo(name, result.device, ByteArray(0), "", "", 0u, 0u, true))
                        return
                    } else {
                        if (serviceData[0].toInt() and 0x01 == 1) {
                            // When bit 0 is set, the whole manufacturer data is decoded as
                            // US-ASCII and its last five characters become the prefix; for
                            // example, data ending in "12345" with name "cam" gives "12345_cam".
                            val macAddrTail = serviceData.toString(Charsets.US_ASCII).takeLast(5)
                            val addr = "${macAddrTail}_${name}"
                            mCallback.value = (SDKConst.SDK_CameraInfo(name, result.device, ByteArray(0), addr, "", 0u, 0u, true))
                        } else {
                            mCallback.value = (SDKConst.SDK_CameraInfo(name, result.device, ByteArray(0), "", "", 0u, 0u, true))
                        }
                        return
                    }
                } catch (e: NumberFormatException) {
                    return
                }
            }
        }
    }

    /**
     * Decodes each pair of characters as one byte, so "0AFF" gives [0x0A, 0xFF as -1]; an odd
     * trailing character is ignored, and an empty string gives an empty array.
     */
    fun hex2bin(hex: String): ByteArray {
        val len = hex.length / 2
        val bytes = ByteArray(len)
        var i = 0
        while (i < len) {
            val sub = hex.substring(i * 2, (i + 1) * 2)
            bytes[i] = sub.toInt(16).toByte()
            i++
        }
        return bytes
    }
}
