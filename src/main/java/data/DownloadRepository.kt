/*
 * Turns the callback-based FFSdkWrapperAndroidManager into suspend calls. Each call starts one
 * wrapper request and resumes its continuation from that request's callback, returning either a
 * Result or the raw ResultCode. SDK system errors are also pushed as short code strings onto
 * systemError for any collector. getImageInfoAndThumbnail sends requests one at a time through a
 * mutex. downloadImage runs the caller's save step inside the completion callback, and stops the
 * download if its caller is cancelled first. getAvailableBytes is a separate storage query.
 */
package data

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import androidx.core.content.ContextCompat
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import util.rotate
import util.toByteArray

/**
 * Chains two wrapper calls for one image. It reads the image info first, then asks for exactly
 * dataSizeThumbnail bytes of thumbnail for the index that the info callback reported. The outer
 * callback receives the thumbnail call's code together with the info object, so info and bytes
 * arrive in one step.
 */
private fun FFSdkWrapperAndroidManager.getThumbnail(
    position: Int,
    callback: (result: ResultCode, position: Int, imageInfoCallback: ImageInfo, imageBytes: ByteArray) -> Unit,
) {
    getImageInfo(position) { result, index, imageInfoCallback ->
        val imageName = imageInfoCallback.strInternalName
        val imageDataSize = imageInfoCallback.dataSizeThumbnail

        FFLog.d(
            "DownloadRepository",
            "getImageInfo($index) { $result, $index, $imageName $imageDataSize",
        )

        if (result == ResultCode.RESULT_SUCCESS) {
            getThumbnail(
                index,
                imageInfoCallback.dataSizeThumbnail,
            ) { result, index, imageBytes ->
                callback(result, index, imageInfoCallback, imageBytes)
            }
        } else {
            // When the info step fails, no thumbnail is requested. The callback gets the info
            // call's code and an empty array, so the bytes must only be read on success.
            callback(result, index, imageInfoCallback, ByteArray(0))
        }
    }
}

/**
 * Apart from the thumbnail mutex and the error flow, this object holds no state. Every SDK call
 * goes through the FFSdkWrapperAndroidManager object.
 */
object DownloadRepository {
    /**
     * Mutex for thumbnail requests
     */
    private val mutex = Mutex()

    private val _systemError: MutableSharedFlow<String> =
        MutableSharedFlow<String>(extraBufferCapacity = Channel.UNLIMITED)
    /**
     * Each call site emits its own code string: 12 for image info, 13 for both thumbnail paths, 4
     * for downloads, and 11 for stopping a download.
     */
    val systemError: SharedFlow<String> = _systemError

    private const val TAG = "DownloadRepository"

    /**
     * Return value is byte
     */
    fun getAvailableBytes(context: Context, isPrimary: Boolean): Long {
        val storageManager = ContextCompat.getSystemService(context, StorageManager::class.java)
        // Picks the first volume that fits: the primary one, or else a removable volume in the
        // mounted state. Example: with isPrimary false and only an unmounted card present, nothing
        // matches and the function returns 0.
        val media = storageManager?.storageVolumes?.firstOrNull {
            if (isPrimary) {
                it.isPrimary
            } else {
                it.isRemovable && it.state == Environment.MEDIA_MOUNTED
            }
        }
        val file = media?.directory
        // A missing service, a missing matching volume or a missing directory each yields 0 rather
        // than an exception.
        return file?.path?.let { StatFs(it).availableBytes } ?: 0
    }

    /**
     * Get image information
     */
    suspend fun getImageInfo(handle: Int): Result<ImageInfo> = suspendCoroutine { continuation ->
        FFLog.d(TAG, "getImageInfo($handle) called")
        // suspendCoroutine cannot be cancelled, so the caller waits until the wrapper calls back.
        // The callback must come exactly once, because a second resume throws
        // IllegalStateException.
        FFSdkWrapperAndroidManager.getImageInfo(
            handle,
            { result, hImage, imageInfoOutput->
                FFLog.d(
                    TAG,
                    "getImageInfo($handle) callback: " +
                            "result $result, " +
                            "hImage $hImage, " +
                            "option ${imageInfoOutput.option}, " +
                            "ThumbnailDataSize ${imageInfoOutput.dataSizeThumbnail}, " +
                            "orientation ${imageInfoOutput.orientation}, "+
                            "pixelHeightThumbnail ${imageInfoOutput.pixelHeightThumbnail}, " +
                            "pixelHeight ${imageInfoOutput.pixelHeight}"
                )
                if (result == ResultCode.RESULT_SUCCESS) {
                    continuation.resume(
                        Result.success(imageInfoOutput)
                    )
                } else {
                    //report SDK system errors
                    if(result == ResultCode.SDK_ERROR_SYSTEM_ERROR ){
                        // The flow has no replay and an unlimited extra buffer, so tryEmit
                        // delivers to every current collector. With no collector subscribed, the
                        // code is dropped without any error.
                        _systemError.tryEmit("12")
                    }

                    // Every non-success code, whether a system error or not, becomes a failed
                    // Result whose message names the handle and the code. Nothing is thrown to the
                    // caller.
                    continuation.resume(
                        Result.failure(
                            Exception("getImageInfo($hImage) failed with result $result")
                        )
                    )
                }
            }
        )
    }

    /**
     * Get image thumbnail
     */
    suspend fun getImageThumbnail(
        handle: Int,
        dataSize: Int
    ): Result<ByteArray> = suspendCoroutine { continuation ->
        FFLog.d(TAG, "getImageThumbnail($handle, $dataSize) called")
        // Uses the same conversion as getImageInfo. dataSize goes unchanged to the wrapper as the
        // number of thumbnail bytes to fetch.
        FFSdkWrapperAndroidManager.getThumbnail(
            handle,
            dataSize,
            { result, hImage, byteArray ->
                FFLog.d(TAG, "getThumbnail($handle, $dataSize) callback: result $result, hImage $hImage,")
                if (result == ResultCode.RESULT_SUCCESS) {
                    continuation.resume(
                        Result.success(byteArray)
                    )
                } else {
                    //report SDK system errors
                    if(result == ResultCode.SDK_ERROR_SYSTEM_ERROR ){
                        _systemError.tryEmit("13")
                    }

                    continuation.resume(
                        Result.failure(
                            Exception("getImageThumbnail($hImage) failed with result $result")
                        )
                    )
                }
            }
        )
    }

    /**
     * Get Image Info And Thumbnail Raw Data
     * @param handle image handle
     * @param callback callback method, return image info and thumbnail image
     * @return [ResultCode]
     */
    suspend fun getImageInfoAndThumbnail(
        handle: Int,
        callback: (ImageInfo,ByteArray) -> Unit
    ) : ResultCode {
        // The lock lets only one thumbnail request be in flight at a time. A second caller
        // suspends here until the first request's callback has resumed, so requests reach the
        // wrapper one after another.
        return mutex.withLock {
            suspendCancellableCoroutine { continuation ->
                FFLog.d(
                    TAG,
                    "FFSdkWrapperAndroidManager.getThumbnail($handle)"
                )
                FFSdkWrapperAndroidManager.getThumbnail(
                    handle,
                    { result, hImage, imageInfoOutput, byteArray ->
                        FFLog.d(
                            TAG,
                            "getThumbnail($handle) callback: " +
                                    "result $result, " +
                                    "hImage $hImage, " +
                                    "option ${imageInfoOutput.option}, " +
                                    "orientation ${imageInfoOutput.orientation}, " +
                                    "imageInfo $imageInfoOutput"
                        )
                        // The callback runs at most once, and only when three things hold: the
                        // code is success, the bytes are non-empty and, for orientation 4, the
                        // bytes decode. In every other case the code is still returned, so a
                        // success code does not prove that the callback ran.
                        if (result == ResultCode.RESULT_SUCCESS
                        ) {
                            if(byteArray.isNotEmpty()) {
                                // thumbnails with orientation 4 are rotated before delivery
                                if(imageInfoOutput.orientation == 4){
                                    // decodeByteArray returns null for data it cannot decode; that
                                    // case is logged and no callback is made.
                                    val origin = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                                    if (origin != null) {
                                        // The decoded bitmap is rotated and re-encoded through the
                                        // util extensions, so the caller gets new bytes rather
                                        // than the ones the wrapper delivered.
                                        callback(imageInfoOutput,origin.rotate().toByteArray())
                                    }else{
                                        FFLog.w(
                                            TAG,
                                            "getThumbnail($handle) callback: " +
                                                    "result $result, " +
                                                    "hImage $hImage, " +
                                                    "thumbnail.size is ${byteArray.size} decode failed!"
                                        )
                                    }
                                }else {
                                    callback(imageInfoOutput, byteArray)
                                }
                            }else{
                                FFLog.w(
                                    TAG,
                                    "getThumbnail($handle) callback: " +
                                            "result $result, " +
                                            "hImage $hImage, " +
                                            "thumbnail.size is ${byteArray.size}"
                                )
                            }
                        }else{
                            //report SDK system errors
                            if(result == ResultCode.SDK_ERROR_SYSTEM_ERROR ){
                                _systemError.tryEmit("13")
                            }
                        }
                        // The continuation resumes only after the callback has returned. Whatever
                        // the callback did is therefore finished before the function returns and
                        // releases the lock.
                        continuation.resume(result)
                    }
                )
            }
        }
    }

    /**
     * start to download image
     * @param handle image handle
     */
    suspend fun downloadImage(
        handle: Int,
        saveImage: suspend (ImageInfo,String, Long) -> Unit
    ): ResultCode = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->
            FFLog.d(
                TAG,
                "FFSdkWrapperAndroidManager.startImageDownload($handle)"
            )
            // This flag is set once the wrapper reports completion. The cancellation handler below
            // then sends no stop request for a download that has already ended.
            var isClosedBySelf = false
            // The start time is taken before the request, so transferTime covers the whole wait.
            // For example, a callback arriving 1500 ms later passes 1500 to saveImage.
            val startTransfer = System.currentTimeMillis()
            FFSdkWrapperAndroidManager.startImageDownload(
                handle,
                { resultCode, hImage, imageInfo, filePath ->
                    val transferTime = System.currentTimeMillis() - startTransfer
                    FFLog.d(
                        TAG,
                        "startImageDownload($handle) callback: " +
                                "result $resultCode, " +
                                "hImage $hImage, " +
                                "FilmCnt ${imageInfo.filmCnt} " +
                                "strInternalName ${imageInfo.strInternalName}, " +
                                "fileName $filePath, " +
                                "${imageInfo.pixelWidth} x ${imageInfo.pixelHeight}"
                    )
                    isClosedBySelf = true
                    if ( resultCode == ResultCode.RESULT_SUCCESS
                    ) {
                        // The wrapper callback is not a suspend context, so runBlocking runs
                        // saveImage to completion on the callback's thread before the continuation
                        // resumes. A success code is returned only after the save has finished. An
                        // exception from saveImage reaches the caller of downloadImage as a thrown
                        // exception.
                        runCatching {
                            runBlocking(Dispatchers.IO) {
                                saveImage(imageInfo, filePath, transferTime)
                            }
                        }.onSuccess {
                            continuation.resume(resultCode)
                        }.onFailure {
                            continuation.resumeWithException(it)
                        }
                    } else {
                        //report SDK system errors
                        if(resultCode == ResultCode.SDK_ERROR_SYSTEM_ERROR ){
                            _systemError.tryEmit("4")
                        }

                        continuation.resume(resultCode)
                    }
                }
            )
            // This handler is registered after the download starts. If the caller is cancelled
            // before the completion callback, a stop request is sent. The stop result is only
            // logged and reported on systemError, never returned.
            continuation.invokeOnCancellation {
                if (!isClosedBySelf) {
                    FFLog.d(
                        TAG,
                        "FFSdkWrapperAndroidManager.stopImageDownload($handle)"
                    )
                    FFSdkWrapperAndroidManager.stopImageDownload(handle) { result, hImage ->
                        FFLog.d(
                            TAG,
                            "stopImageDownload callback:" +
                                    "result $result, hImage $hImage"
                        )
                        //report SDK system errors
                        if(result == ResultCode.SDK_ERROR_SYSTEM_ERROR ){
                            _systemError.tryEmit("11")
                        }
                    }
                }
            }
        }
    }
}
