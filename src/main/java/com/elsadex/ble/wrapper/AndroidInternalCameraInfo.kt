/*
 * Holds one camera's identity and connection data and keeps the pairing key in two forms: a cached
 * hex string, and bytes inside the SDK camera info when that object exists. The constructor seeds
 * the cache from the SDK bytes. The setter writes both forms, while the getter reads only the
 * cache. Equality compares hash codes, which come only from peripheralIdentifier.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.elsadex.ble.wrapper

import com.elsadex.SDK.SDKConst

class AndroidInternalCameraInfo(
    override var name: String,
    override var serialNo: String?,
    override var cameraHandler: ULong?,
    override var lastConnectionTime: Long?,
    val peripheralIdentifier: String,
    val sdkCameraInfo: SDKConst.SDK_CameraInfo?,
    override val isSecurityRequired: Boolean
) : CameraInfo, InternalCameraInfo {

    private var cachedPairingKey: String? = null

    init {
        if (this.sdkCameraInfo != null) {
            // Seed the cached pairing key from the SDK camera info.
            cachedPairingKey = sdkCameraInfo.pairingKey?.toHexString()
        }
    }

    /**
     * Returns null for both a missing and an empty key. Setting null clears the cache but leaves
     * the SDK bytes as they were.
     */
    override var pairingKey: String?
        get() = cachedPairingKey.takeUnless { it?.isEmpty() ?: true }
        set(pairingKey) {
        this.cachedPairingKey = pairingKey

        if (pairingKey != null && this.sdkCameraInfo != null) {
            this.sdkCameraInfo.pairingKey = pairingKey.hexStringToByteArray()
        }
    }

    /**
     * Parses two hex digits per byte and expects an even length. For example, "0aff" gives [10,
     * -1].
     */
    private fun String.hexStringToByteArray(): ByteArray {
        val result = ByteArray(this.length / 2)
        for (i in 0 until this.length step 2) {
            val firstIndex = i;
            val secondIndex = firstIndex + 2;

            val byteValue: Int = this.substring(firstIndex, secondIndex).toInt(16);
            result[firstIndex / 2] = byteValue.toByte();
        }

        return result
    }

    override fun toString(): String {
        return "InternalCameraInfo(" +
                "deviceName=$name, " +
                "serialNo=$serialNo, " +
                "pairingKey=$pairingKey, " +
                "peripheralIdentifier=$peripheralIdentifier, " +
                "lastConnectionTime=$lastConnectionTime, " +
                "isSecurityRequired=$isSecurityRequired" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        return (other != null && other is CameraInfo && other.hashCode() == hashCode())

    }

    override fun hashCode(): Int = peripheralIdentifier.hashCode()
}
