package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.x_half.shared.logic.wrapper.common.DownloadItem
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkErrorCode
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import kotlin.io.use

class SdkWrapperHandler internal constructor(val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager) {

    private val eventHandler = Handler(Looper.getMainLooper())

    private fun handleErrorNumber(errorNumberInfo: ErrorNumberInfo) {
        val errCode = errorNumberInfo.errCode

        when {
            errCode == SdkErrorCode.SDK_ERROR_SEQUENCE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_SEQUENCE)
            }
            errCode == SdkErrorCode.SDK_ERROR_PARAM.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PARAM)
            }
            errCode == SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INVALID_CAMERA)
            }
            errCode == SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_LOAD_LIB)
            }
            errCode == SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_UNSUPPORTED)
            }
            errCode == SdkErrorCode.SDK_ERROR_BUSY.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_DEVICE_BUSY)
            }
            errCode == SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_USING_CAMERA)
            }
            errCode == SdkErrorCode.SDK_ERROR_NO_GPS.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_NO_GPS)
            }
            errCode == SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INVALID_IMAGE)
            }
            errCode == SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_CANNOT_COMPLETE_REQUEST)
            }
            errCode == SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_OPERATION_NOT_SUPPORTED_CONTINUE)
            }
            errCode == SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PARAMETER_NOT_SUPPORTED_CONTINUE)
            }
            errCode == SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
                eventHandler.post {
                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
                }
            }
            errCode == SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
                eventHandler.post {
                    internalStopWLANConnection(sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
                }
            }
            errCode == SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_SYSTEM_ERROR)
            }
            errCode == SdkErrorCode.SDK_ERROR_STORE_FULL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_STORE_FULL)
            }
            errCode == SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_PROTECT_CARD)
            }
            errCode == SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_NO_THUMBNAIL)
            }
            errCode == SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_STORE_NOT_AVAILABLE)
            }
            errCode == SdkErrorCode.SDK_ERROR_INTERNAL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_INTERNAL)
            }
            errCode == SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_SDK_MEMORY_FULL)
            }
            errCode == SdkErrorCode.SDK_ERROR_UNKNOWN.value -> {
                sdkWrapperConnectivityManager.updateWLANConnectionState(sdkWrapperConnectivityManager.getWLANConnectionState(), ReasonCode.REASON_UNKNOWN)
            }
        }
    }

    private fun saveReceivedLogData(context: Context, fileName: String, dataLength: Int, data: ByteArray) {
        var finalDataLength = dataLength
        val logFile = File(context.filesDir, "$fileName.gz")
        if (data.isEmpty().not()) {
            if (data[0] == 0xFF.toByte() && data[1] == 0xFF.toByte()) {
                finalDataLength -= 2
            }
            if (6 <= data.size && 6 <= finalDataLength && finalDataLength <= data.size) {
                var fos: FileOutputStream? = null
                try {
                    if (isInsideDirectory(context.filesDir, logFile).not()) {
                        throw IOException("Invalid log file name: $fileName")
                    }
                    fos = FileOutputStream(logFile, true)
                    fos.write(data.copyOfRange(6, finalDataLength))
                } catch (e: IOException) {
                    val message = e.message
                    val errorText = "Error saving log data to file: $message"
                } finally {
                    fos?.close()
                }

                if (data[0] == 0xFF.toByte() && data[1] == 0xFF.toByte()) {
                    WlanWrapper().SDK_SetLogTransferResult(1, 6000)
                }
            } else {
                val fromIndex = 6
                val toIndex = finalDataLength
                val dataSize = data.size
                val message = "Invalid range: $fromIndex > $toIndex or $toIndex > $dataSize"
            }
        }
    }

    private fun saveReceivedImageData(context: Context, fileName: String, data: ByteArray) {
        if (data.isEmpty()) {
            return
        }

        try {
            //Create temp directory if it does not exist yet
            if (Files.exists(Paths.get("${context.filesDir}/temp")).not()) {
                Files.createDirectory(Paths.get("${context.filesDir}/temp"))
            }

            val imageFile = File(context.filesDir, "temp/$fileName")
            if (isInsideDirectory(File(context.filesDir, "temp"), imageFile).not()) {
                throw IOException("Invalid image file name: $fileName")
            }
            val fos = FileOutputStream(imageFile, true)
            fos.use { it.write(data) }
        } catch (e: Exception) {
            val message = e.message
            val errorText = "Error saving image data to file: $message"

        }
    }

    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalFile.toPath()
        val filePath = file.canonicalFile.toPath()
        return filePath != basePath && filePath.startsWith(basePath)
    }

    private fun startDownloadImage(downloadItem: DownloadItem) {
        var ret = WlanWrapper().SDK_ReadImageInfo(downloadItem.handle.toInt(), "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_ReadImageInfo,ret = $ret")

        if (ret != 0) {
            downloadItem!!.imageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            return
        } else {
            if (downloadItem.info.format == 8) {
                downloadItem.data = ByteArray(4096 * 3072)
            } else {
                if (downloadItem.info.dataSize <= 0 || downloadItem.info.dataSize > Int.MAX_VALUE) {
                    downloadItem!!.imageDownloadCallback.invoke(ResultCode.SDK_ERROR_PARAM, downloadItem.handle, ImageInfo(), "")
                    FFLog.d("Android Platform Wireless", "Invalid dataSize: ${downloadItem.info.dataSize}")
                    return
                }
                downloadItem.data = ByteArray(downloadItem.info.dataSize.toInt())
            }
        }

        val availableStorage = availableStorage
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.imageDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "image.dataSize = ${downloadItem.info.dataSize}")

        ret = WlanWrapper().SDK_ReadImage(downloadItem.handle.toInt(), downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)
        FFLog.d("Android Platform Wireless", "SDK_ReadImage,${downloadItem.info.strInternalName} ,ret = $ret")

        if (ret != 0) {
            downloadItem!!.imageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal), 2 * 1000L)
        }
    }

    private fun startDownloadLog(downloadItem: DownloadItem) {
        var ret = WlanWrapper().SDK_GetExtensionObjectInfo(downloadItem.handle, "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_GetExtensionObjectInfo,ret = $ret")
        if (ret != 0) {
            downloadItem!!.logDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, "")
            return
        }

        val availableStorage = availableStorage
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.logDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, "")
            return
        }

        downloadItem.data = ByteArray(4096 * 3072)

        ret = WlanWrapper().SDK_GetExtensionPartialObject(downloadItem.handle, downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)
        if (ret != 0) {
            downloadItem!!.logDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, "")
        }

        FFLog.d("Android Platform Wireless", "SDK_GetExtensionPartialObject,ret = $ret")
    }

    private fun startDownloadCompressedImage(downloadItem: DownloadItem) {
        //Request forced compression of the image
        var ret = WlanWrapper().SDK_SetImageForceCompression(1)
        FFLog.d("Android Platform Wireless", "SDK_SetImageForceCompression,ret = $ret")
        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            return
        }

        ret = WlanWrapper().SDK_ReadImageInfo(downloadItem.handle.toInt(), "", downloadItem.info)
        FFLog.d("Android Platform Wireless", "SDK_ReadImageInfo,ret = $ret")

        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "Compressed Image type ${downloadItem.info.format}")
        downloadItem.data = ByteArray(downloadItem.info.dataSize.toInt())

        val availableStorage = availableStorage
        if (availableStorage <= downloadItem.info.dataSize.toInt()) {
            downloadItem!!.compressedImageDownloadCallback.invoke(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, downloadItem.handle, ImageInfo(), "")
            return
        }

        FFLog.d("Android Platform Wireless", "image.dataSize = ${downloadItem.info.dataSize}")

        ret = WlanWrapper().SDK_ReadImage(downloadItem.handle.toInt(), downloadItem.data, downloadItem.info.dataSize, downloadItem.info.format)

        FFLog.d("Android Platform Wireless", "SDK_ReadImage,${downloadItem.info.strInternalName} ,ret = $ret")

        if (ret != 0) {
            downloadItem!!.compressedImageDownloadCallback.invoke(getSDKApiErrorCode(), downloadItem.handle, ImageInfo(), "")
        }
    }

    private fun startDownload() {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_START.ordinal))
    }

    private fun setDownloadWatchDog() {
        // Set download watchdog timer (5 minutes)
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal), 5 * 60 * 1000L)
    }


    private fun cancelDownloadWatchDog() {
        eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_TIMEOUT.ordinal)
    }

    private fun resetDownloadWatchDog() {
        cancelDownloadWatchDog()
        setDownloadWatchDog()
    }
}
