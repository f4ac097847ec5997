/*
 * Describes one firmware update to send: product, file name, size and version, plus a callback
 * that takes a FirmwareUpdateState and a number. The properties sendFileSize and finished are
 * mutable progress fields. Both take part in equals and hashCode, so a request's hash changes as
 * those fields are updated.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

class FirmwareUpdateRequest(val productName : String,
                            val fileName : String,
                            val fileSize : UInt,
                            val version : String,
                            val callback : (FirmwareUpdateState, UInt) -> Unit,
                            var sendFileSize: UInt = 0u,
                            var finished : Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirmwareUpdateRequest) return false

        if (productName != other.productName) return false
        if (fileName != other.fileName) return false
        if (fileSize != other.fileSize) return false
        if (version != other.version) return false
        // Lambdas compare by object identity, so requests built with separate but identical
        // callbacks are unequal.
        if (callback != other.callback) return false
        // Two otherwise identical requests at different transfer points are unequal.
        if (sendFileSize != other.sendFileSize) return false
        if (finished != other.finished) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productName.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + callback.hashCode()
        result = 31 * result + sendFileSize.hashCode()
        result = 31 * result + finished.hashCode()
        return result
    }

    override fun toString(): String {
        return "FirmwareUpdateRequest(productName=$productName, fileName=$fileName, fileSize=$fileSize, version=$version, callback=$callback, sendFileSize=$sendFileSize, finished=$finished)"
    }
}
