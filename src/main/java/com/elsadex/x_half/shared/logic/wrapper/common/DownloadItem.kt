/*
 * Tracks one download, keyed by handle and compress mode, with an image information record, a
 * running offset, the received bytes and whichever of three callbacks the caller assigns. Reading
 * an unassigned lateinit property throws, so the is... checks let callers see which callback kind
 * or data is present before touching it.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

import com.elsadex.SDK.ImageInformation

class DownloadItem(val handle: Long, val compressMode: Int = 1) {
    val info : ImageInformation = ImageInformation()
    var offset: Long = 0
    lateinit var data: ByteArray
    lateinit var imageDownloadCallback: FujiImageDownloadFunctionCallback
    lateinit var compressedImageDownloadCallback: FujiCompressedImageDownloadFunctionCallback
    lateinit var logDownloadCallback: FujiLogDownloadFunctionCallback

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadItem) return false
        if (handle != other.handle) return false
        if (compressMode != other.compressMode) return false
        return true
    }

    // dataは比較・ハッシュ算出対象から外す
    override fun hashCode(): Int {
        // Only handle and compressMode feed the hash, matching equals; for example, handle 2 with
        // mode 1 gives 31*2+1 = 63.
        return 31 * handle.hashCode() + compressMode.hashCode()
    }

    /**
     * imageDownloadCallbackが初期化済みかの判定関数
     */
    fun isImage() : Boolean {
        return this::imageDownloadCallback.isInitialized
    }
    /**
     * compressedImageDownloadCallbackが初期化済みかの判定関数
     */
    fun isCompressedImage() : Boolean {
        return this::compressedImageDownloadCallback.isInitialized
    }

    /**
     * logDownloadCallbackが初期化済みかの判定関数
     */
    fun isLog() : Boolean {
        return this::logDownloadCallback.isInitialized
    }

    /**
     * dataが初期化済みかの判定関数
     */
    fun isDataReady() : Boolean {
        return this::data.isInitialized
    }

    override fun toString(): String {
        return "DownloadItem(handle=$handle, compressMode=$compressMode)"
    }

}
