/*
 * Keeps a small persistent registry of paired cameras, keyed by the last four characters of each
 * serial number, and answers lookups for their names, pairing keys and connection priority. The
 * constructor reloads the registry from shared preferences. Every add, update or removal rewrites
 * the whole registry to the same preference. The stored text is the map's values rendered through
 * InternalCameraInfo.toString(). Restoring parses that text back with a regex, so the two formats
 * must stay in step.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.interface_.FFAbsSdkWrapperCameraManager
import com.elsadex.x_half.shared.utils.FFLog
import java.time.Instant

class FFSdkWrapperCameraManager(private val context: Context) : FFAbsSdkWrapperCameraManager {
    /**
     * One registry entry; both timestamps are Instant.toString() text, and pairingKey is the key
     * bytes as a hex string.
     */
    class InternalCameraInfo(
        val serialNo: String,
        val latestPaired: String = "",
        var cameraName: String = "",
        var pairingKey: String = "",
        var latestConnected: String = "",
    ) {
        /**
         * Equality looks only at serialNo, so a probe built from a serial alone matches a stored
         * entry whatever its other fields hold.
         */
        override fun equals(other: Any?): Boolean {
            other ?: return false
            if (other !is InternalCameraInfo) return false
            return serialNo == other.serialNo
        }

        override fun hashCode(): Int {
            var result = serialNo.hashCode()
            result = 31 * result + latestPaired.hashCode()
            result = 31 * result + cameraName.hashCode()
            result = 31 * result + pairingKey.hashCode()
            result = 31 * result + latestConnected.hashCode()
            return result
        }

        /**
         * This exact layout is what restoreCameraInfoFromSharedPreferences parses; changing field
         * names or order stops saved entries from loading.
         */
        override fun toString(): String {
            return "InternalCameraInfo(serialNo=$serialNo, latestPaired=$latestPaired, cameraName=$cameraName, pairingKey=$pairingKey, latestConnected=$latestConnected)"
        }
    }

    /**
     * Keys are serialNo.takeLast(4), so "ABC12345" is stored under "2345", and a serial shorter
     * than four characters is used whole.
     */
    private val internalCameraInfoBySerialNo = mutableMapOf<String, InternalCameraInfo>()
    private var maxCameraInfoCount = 4

    /**
     * Runs before any other method, so every lookup sees the persisted entries.
     */
    init {
        restoreCameraInfoFromSharedPreferences()
    }

    override fun getAllRegisteredCameraInfo(): List<CameraInfo> {
        return internalCameraInfoBySerialNo.values.map { internal ->
            CameraInfo(internal.cameraName, internal.serialNo)
        }
    }

    /**
     * The timestamps are compared as text, newest pairing first; the result is the entry's
     * position in that order, so the camera paired at the latest of T1<T2<T3 gets 0, and -1 means
     * it is not registered.
     */
    override fun getConnectionPriority(cameraInfo: CameraInfo): Int {
        val temp =
            internalCameraInfoBySerialNo.values.sortedByDescending { it.latestPaired }
        return temp.lastIndexOf(InternalCameraInfo(cameraInfo.serialNo.takeLast(4)))
    }

    override fun getPairingKey(cameraInfo: CameraInfo): ByteArray? {
        // The key is looked up by the same four-character suffix used when it was stored, and null
        // means no entry.
        val internalCameraInfo = internalCameraInfoBySerialNo[cameraInfo.serialNo.takeLast(4)]
        return if (internalCameraInfo != null) hexStringToByteArray(internalCameraInfo.pairingKey) else null
    }

    override fun unregisterCameraInfo(cameraInfo: CameraInfo) {
        FFLog.d(TAG, "Before removal: ${internalCameraInfoBySerialNo.keys}")
        FFLog.d(TAG, "cameraInfo.serialNo: ${cameraInfo.serialNo}")
        // Removal by suffix, then a full save so the stored copy matches the map.
        internalCameraInfoBySerialNo.remove(cameraInfo.serialNo.takeLast(4))
        FFLog.d(TAG, "After removal: ${internalCameraInfoBySerialNo.keys}")
        saveCameraInfoToSharedPreferences()
    }

    /**
     * An existing entry keeps its original latestPaired and refreshes name, latestConnected and
     * key, while a new one gets the same timestamp for both times.
     */
    override fun addOrUpdateCameraInfo(cameraInfo: CameraInfo, pairingKey: ByteArray) {
        val instant = Instant.now()
        val timestamp = instant.toString()
        val serialNoLastFour = cameraInfo.serialNo.takeLast(4)
        if (internalCameraInfoBySerialNo.containsKey(serialNoLastFour)) {
            internalCameraInfoBySerialNo[serialNoLastFour]?.apply {
                cameraName = cameraInfo.name
                latestConnected = timestamp
                this.pairingKey = pairingKey.toHexString()
            }
        } else {
            // Evict the least recently connected camera when the limit is reached
            if (internalCameraInfoBySerialNo.size == maxCameraInfoCount) {
                // With four entries already held, the one whose latestConnected text sorts lowest
                // is dropped, keeping the map at four after the insert.
                val oldestCameraInfo =
                    internalCameraInfoBySerialNo.values.minBy { it.latestConnected }
                internalCameraInfoBySerialNo.remove(oldestCameraInfo.serialNo)
            }
            internalCameraInfoBySerialNo[serialNoLastFour] = InternalCameraInfo(
                serialNo = serialNoLastFour,
                latestPaired = timestamp,
                cameraName = cameraInfo.name,
                pairingKey = pairingKey.toHexString(),
                latestConnected = timestamp
            )
        }

        saveCameraInfoToSharedPreferences()
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives 0x0A and 0xFF, and 0xFF is stored as -1 after
     * toByte().
     */
    private fun hexStringToByteArray(hexString: String): ByteArray {
        val length = hexString.length
        val byteArray = ByteArray(length / 2)
        for (i in 0 until length step 2) {
            val hex = hexString.substring(i, i + 2)
            byteArray[i / 2] = hex.toInt(16).toByte()
        }
        return byteArray
    }

    private fun saveCameraInfoToSharedPreferences() {
        val sharedPref =
            context.getSharedPreferences(SHARED_PREF_NAME_CAMERA_INFO, Context.MODE_PRIVATE)

        with(sharedPref.edit()) {
            // values.toString() yields text like "[InternalCameraInfo(...),
            // InternalCameraInfo(...)]", one entry per element.
            putString(SHARED_PREF_KEY_CAMERA_INFO, internalCameraInfoBySerialNo.values.toString())
            // apply() writes the changes asynchronously to the disk
            apply()
        }
    }

    private fun restoreCameraInfoFromSharedPreferences() {
        val sharedPref =
            context.getSharedPreferences(SHARED_PREF_NAME_CAMERA_INFO, Context.MODE_PRIVATE)

        val internalCameraInfoString =
            sharedPref.getString(SHARED_PREF_KEY_CAMERA_INFO, null) ?: return

        // Parses the stored toString() output of the collection of InternalCameraInfo
        val regex =
            Regex("InternalCameraInfo\\(serialNo=(.*?), latestPaired=(.*?), cameraName=(.*?), pairingKey=(.*?), latestConnected=(.*?)\\)")
        // Each match becomes an entry keyed by its stored serialNo, which is already the
        // four-character suffix, so keys line up with later lookups.
        regex.findAll(internalCameraInfoString).forEach { matchResult ->
            val (serialNo, latestPaired, cameraName, pairingKey, latestConnected) = matchResult.destructured
            internalCameraInfoBySerialNo[serialNo] =
                InternalCameraInfo(serialNo, latestPaired, cameraName, pairingKey, latestConnected)
        }
    }

    companion object {
        private const val TAG = "FFSdkWrapperCameraManager"
        private const val SHARED_PREF_NAME_CAMERA_INFO = "cameraInfo"
        private const val SHARED_PREF_KEY_CAMERA_INFO = "cameraInfo"
    }
}
