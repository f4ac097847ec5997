package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.os.Handler
import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.HandleCount
import com.elsadex.SDK.HandleImages
import com.elsadex.SDK.ImageInformation
import com.elsadex.SDK.NumberOfImageInfo
import com.elsadex.SDK.ObjectCountByDateAll
import com.elsadex.SDK.ProgressRate
import com.elsadex.SDK.SearchData
import com.elsadex.SDK.SearchDataAll
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDateAll
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SearchDataType
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog
import java.util.Collections

/**
 * All SDK work runs as tasks posted to eventHandler. Those tasks run one after another, so a task
 * that blocks, such as the progress poll in startFilmFinalization, holds back every task queued
 * behind it.
 */
class SdkWrapperHandler(context: Context) {
    val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager
    private val eventHandler: Handler
    /**
     * Wrapped in a synchronized list so single calls like isNotEmpty() in stopImageDownload are
     * safe from any thread. Iterating over it still needs an explicit lock.
     */
    private val downloadItems: MutableList<FileDownloadInfo> =
        Collections.synchronizedList(ArrayList())

    /**
     * Lists every image matching imageFilter, paging through the camera 30000 handles at a time.
     * The callback is invoked exactly once, with whatever was collected before any failure.
     */
    fun getImageList(
        imageFilter: ImageFilter,
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        eventHandler.post {
            val imageHandlesByDateAll = ImageHandlesByDateAll()
            var resultCode = ResultCode.RESULT_SUCCESS
            var ret: Int
            // Retries with no limit for as long as the SDK reports busy. Any other error ends the
            // loop at once.
            do {
                ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter(imageFilter), 1000)
                FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = $ret")
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_SetSearchModeAll")
                }
            } while (ret != 0 && resultCode == ResultCode.SDK_ERROR_BUSY)

            if (ret != 0) {
                FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = $resultCode")
            }
            // A busy code here can only mean the last attempt succeeded after earlier busy
            // replies, so it is cleared. A different error stays in resultCode, but listing still
            // goes on.
            if (resultCode == ResultCode.SDK_ERROR_BUSY) {
                resultCode = ResultCode.RESULT_SUCCESS
            }

            var currentHandleIndex = 0
            var needLoop = true
            while (needLoop == true) {
                val objectCountByDateAll = ObjectCountByDateAll()
                ret = -1
                var index = 0
                // Up to three attempts per page
                while (ret != 0 && index < 3) {
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(
                        currentHandleIndex,
                        30000,
                        objectCountByDateAll,
                        2000
                    )
                    index++
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCountGroupByDate ret = $ret")
                }
                // After three failed attempts the whole listing stops. Date groups from earlier
                // pages are still handed to the callback.
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode()
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                val propNum = objectCountByDateAll.getDevicePropNum()
                FFLog.d("Android Platform Wireless", "DevicePropNum:$propNum.")
                var count = 0
                val devicePropValues = objectCountByDateAll.getDevicePropValues()
                for (devicePropValue in devicePropValues) {
                    FFLog.d("Android Platform Wireless", "Date:${devicePropValue.getDateValue1()}.")
                    FFLog.d("Android Platform Wireless", "Images count:${devicePropValue.getNumberOfImages()}.")
                    // count sums the per-date totals. It is checked against
                    // SDK_GetSpecifiedObjectCount below to catch a listing that changed between
                    // the two calls.
                    count += devicePropValue.getNumberOfImages()
                    imageHandlesByDateAll.addImageHandlesByDate(
                        devicePropValue.getDateValue1(),
                        devicePropValue.getNumberOfImages()
                    )
                }
                val numberOfImageInfo = NumberOfImageInfo()
                ret = WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = $ret")
                FFLog.d("Android Platform Wireless", "numberOfImage = ${numberOfImageInfo.getNumberOfImage()}")
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectCount")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                } else if (numberOfImageInfo.getNumberOfImage() != count.toLong()) {
                    resultCode = ResultCode.RESULT_IMAGE_GET_COUNT_ERROR
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                // A page smaller than 30000 is taken to be the last one. If exactly 30000 are
                // reported, another page is requested starting at currentHandleIndex + 30000, i.e.
                // 30000, then 60000.
                if (numberOfImageInfo.getNumberOfImage() < 30000) {
                    needLoop = false
                } else {
                    currentHandleIndex += 30000
                }
                val handleImages = HandleImages()
                val handleCount = HandleCount()
                // The handle buffer is sized from the reported object count. toInt() narrows the
                // Long count to an Int.
                handleCount.setHandleCount(numberOfImageInfo.getNumberOfImage().toInt())
                ret = WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectHandles ret = $ret")
                FFLog.d(
                    "Android Platform Wireless",
                    "HandleImages_ImageList content: ${handleImages.getHandleImages()}"
                )
                if (ret != 0) {
                    resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectHandles")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                } else if (handleImages.getHandleImages().size != handleCount.getHandleCount()) {
                    resultCode = ResultCode.RESULT_IMAGE_GET_HANDLE_ERROR
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }
                imageHandlesByDateAll.addImageHandles(handleImages.getHandleImages())
            }
            callback(resultCode, imageHandlesByDateAll)
        }
    }

    fun getImageInfo(
        imageHandle: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageInfo: ImageInfo) -> Unit
    ) {
        eventHandler.post {
            val imageInfo = ImageInfo()
            val imageInformation = ImageInformation()
            // An empty second argument is passed as is to SDK_ReadImageInfo.
            val ret = WlanWrapper().SDK_ReadImageInfo(imageHandle, "", imageInformation)
            if (ret != 0) {
                // On any failure imageInfo is returned empty, with only its default values.
                callback(getSDKApiErrorCode(), imageHandle, imageInfo)
                return@post
            }
            // Uses <= so a file exactly as large as the free space is also rejected, leaving no
            // room to spare.
            if (getAvailableStorage() <= imageInformation.getDataSize()) {
                callback(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, imageHandle, imageInfo)
                return@post
            }
            imageInfo.setHImage(imageInformation.getHImage())
            imageInfo.setStrInternalName(imageInformation.getStrInternalName())
            imageInfo.setStrCaptureDateTime(imageInformation.getStrCaptureDateTime())
            imageInfo.setStrModificationDateTime(imageInformation.getStrModificationDateTime())
            imageInfo.setFormat(imageInformation.getFormat())
            imageInfo.setFormatThumbnail(imageInformation.getFormatThumbnail())
            imageInfo.setDataSize(imageInformation.getDataSize())
            imageInfo.setDataSizeThumbnail(imageInformation.getDataSizeThumbnail())
            imageInfo.setPixelWidth(imageInformation.getPixelWidth())
            imageInfo.setPixelHeight(imageInformation.getPixelHeight())
            imageInfo.setPixelWidthThumbnail(imageInformation.getPixelWidthThumbnail())
            imageInfo.setPixelHeightThumbnail(imageInformation.getPixelHeightThumbnail())
            imageInfo.setOrientation(imageInformation.getOrientation())
            imageInfo.setKeywords(imageInformation.getKeywords())
            imageInfo.setRealFileFormat(imageInformation.getRealFileFormat())
            imageInfo.setRating(imageInformation.getRating())
            imageInfo.setProtectionStatus(imageInformation.getProtectionStatus())
            imageInfo.setOption(imageInformation.getOption())
            imageInfo.setHFFiletype(imageInformation.getHFFiletype())
            imageInfo.setFilmSet(imageInformation.getFilmSet())
            imageInfo.setFilmSts(imageInformation.getFilmSts())
            imageInfo.setFilmCnt(imageInformation.getFilmCnt())
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageInfo)
        }
    }

    fun getThumbnail(
        imageHandle: Int,
        thumbnailSize: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageData: ByteArray) -> Unit
    ) {
        eventHandler.post {
            // The caller decides the buffer size. The SDK is given that same length as the limit
            // to write.
            val imageData = ByteArray(thumbnailSize)
            val ret = WlanWrapper().SDK_ReadThumbnail(imageHandle, imageData, thumbnailSize)
            if (ret != 0) {
                // On failure an empty array is returned, never the partly filled buffer.
                callback(getSDKApiErrorCode(), imageHandle, ByteArray(0))
                return@post
            }
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageData)
        }
    }

    /**
     * Like getImageList, but the search filter is fixed to the film property, and the date counts
     * are not cross-checked against the total.
     */
    fun getFilmList(
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        eventHandler.post {
            // Unlike getImageList, a missing WLAN connection is reported up front with
            // RESULT_WLAN_DISABLED.
            if (sdkWrapperConnectivityManager.getWLANConnectionState() != WLANConnectionState.CONNECTED) {
                val imageHandlesByDateAll = ImageHandlesByDateAll()
                callback(ResultCode.RESULT_WLAN_DISABLED, imageHandlesByDateAll)
                return@post
            } else {
                var resultCode = ResultCode.RESULT_SUCCESS
                val imageHandlesByDateAll = ImageHandlesByDateAll()
                //Filtering only Film Objects
                val sdkFilter = SearchData()
                sdkFilter.setPropertyCode((-10745).toShort())
                sdkFilter.setDataType(SearchDataType.SEARCH_UINT_16.getValue())
                sdkFilter.setValue64(2L)
                val getSdkFilter = SearchDataAll()
                // The declared count must match the number of entries added to the list.
                getSdkFilter.setSearchDataNum(1)
                getSdkFilter.getPSearchDataValues().add(sdkFilter)
                var ret: Int
                do {
                    ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter, 1000)
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = $ret")
                    if (ret != 0) {
                        resultCode = getSDKApiErrorCode("SDK_SetSearchModeAll")
                    }
                } while (ret != 0 && resultCode == ResultCode.SDK_ERROR_BUSY)

                // Here any error other than busy ends the listing, unlike getImageList, which
                // carries on.
                if (ret != 0) {
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = $resultCode")
                    callback(resultCode, imageHandlesByDateAll)
                    return@post
                }

                var currentHandleIndex = 0
                var needLoop = true
                // Declared outside the page loop, so its value carries over from one page to the
                // next.
                var filmListObjectCountByDateAllRet = -1
                while (needLoop == true) {
                    val objectCountByDateAll = ObjectCountByDateAll()
                    var index = 0
                    while (filmListObjectCountByDateAllRet != 0 && index < 3) {
                        filmListObjectCountByDateAllRet =
                            WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(
                                currentHandleIndex,
                                30000,
                                objectCountByDateAll,
                                2000
                            )

                        index++
                        FFLog.d(
                            "Android Platform Wireless",
                            "SDK_GetSpecifiedObjectCountGroupByDate ret = $filmListObjectCountByDateAllRet"
                        )
                    }
                    if (filmListObjectCountByDateAllRet != 0) {
                        resultCode = getSDKApiErrorCode()
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    val propNum = objectCountByDateAll.getDevicePropNum()
                    FFLog.d("Android Platform Wireless", "DevicePropNum:$propNum.")
                    val devicePropValues = objectCountByDateAll.getDevicePropValues()
                    for (devicePropValue in devicePropValues) {
                        FFLog.d("Android Platform Wireless", "Date:${devicePropValue.getDateValue1()}.")
                        FFLog.d(
                            "Android Platform Wireless",
                            "Images count:${devicePropValue.getNumberOfImages()}."
                        )
                        imageHandlesByDateAll.addImageHandlesByDate(
                            devicePropValue.getDateValue1(),
                            devicePropValue.getNumberOfImages()
                        )
                    }

                    val numberOfImageInfo = NumberOfImageInfo()
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = $ret")
                    FFLog.d(
                        "Android Platform Wireless",
                        "numberOfImage = ${numberOfImageInfo.getNumberOfImage()}"
                    )
                    if (ret != 0) {
                        resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectCount")
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    // Same paging rule as in getImageList: fewer than 30000 reported objects ends
                    // the loop.
                    if (numberOfImageInfo.getNumberOfImage() < 30000) {
                        needLoop = false
                    } else {
                        currentHandleIndex += 30000
                    }
                    val handleImages = HandleImages()
                    val handleCount = HandleCount()
                    handleCount.setHandleCount(numberOfImageInfo.getNumberOfImage().toInt())

                    filmListObjectCountByDateAllRet =
                        WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
                    FFLog.d(
                        "Android Platform Wireless",
                        "SDK_GetSpecifiedObjectHandles ret = $filmListObjectCountByDateAllRet"
                    )
                    FFLog.d(
                        "Android Platform Wireless",
                        "HandleImages_FilmList content: ${handleImages.getHandleImages()}"
                    )
                    // A failed call and a short handle list are both reported through
                    // getSDKApiErrorCode, with no separate code for the size mismatch.
                    if (filmListObjectCountByDateAllRet != 0 || handleImages.getHandleImages().size != handleCount.getHandleCount()) {
                        resultCode = getSDKApiErrorCode("SDK_GetSpecifiedObjectHandles")
                        callback(resultCode, imageHandlesByDateAll)
                        return@post
                    }
                    imageHandlesByDateAll.addImageHandles(handleImages.getHandleImages())
                }
                callback(ResultCode.RESULT_SUCCESS, imageHandlesByDateAll)
                return@post
            }
        }
    }

    fun stopImageDownload(
        downloadHandle: Long,
        callback: (resultCode: ResultCode, imageHandlesByDateAll: ImageHandlesByDateAll) -> Unit
    ) {
        // The interrupt is only queued when downloads are pending. It is delivered as a
        // FILE_DOWNLOAD_INTERRUPT message 2000 ms later.
        if (downloadItems.isNotEmpty()) {
            eventHandler.sendMessageDelayed(
                eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal),
                2000
            )
        }
    }

    /**
     * A reduced form of getImageInfo that copies only the handle, the film fields and the two date
     * strings. It applies the same storage check.
     */
    fun getFilmInfo(
        imageHandle: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, imageInfo: ImageInfo) -> Unit
    ) {
        eventHandler.post {
            val imageInfo = ImageInfo()
            val imageInformation = ImageInformation()
            val ret = WlanWrapper().SDK_ReadImageInfo(imageHandle, "", imageInformation)
            if (ret != 0) {
                callback(getSDKApiErrorCode(), imageHandle, imageInfo)
                return@post
            }
            if (getAvailableStorage() <= imageInformation.getDataSize()) {
                callback(ResultCode.RESULT_STORAGE_NOT_AVAILABLE, imageHandle, imageInfo)
                return@post
            }
            imageInfo.setHImage(imageInformation.getHImage())
            imageInfo.setFilmSet(imageInformation.getFilmSet())
            imageInfo.setFilmSts(imageInformation.getFilmSts())
            imageInfo.setFilmCnt(imageInformation.getFilmCnt())
            imageInfo.setStrCaptureDateTime(imageInformation.getStrCaptureDateTime())
            imageInfo.setStrModificationDateTime(imageInformation.getStrModificationDateTime())
            callback(ResultCode.RESULT_SUCCESS, imageHandle, imageInfo)
        }
    }


    /**
     * Starts film generation and then reports progress through the callback once per poll. value
     * is passed back as the imageHandle argument on every call.
     */
    fun startFilmFinalization(
        value: Int,
        callback: (resultCode: ResultCode, imageHandle: Int, percent: Any?) -> Unit
    ) {
        eventHandler.post {
            // Without a connection, getSDKApiErrorCode() is called with no operation name and the
            // progress is reported as 0.
            if (sdkWrapperConnectivityManager.getWLANConnectionState() != WLANConnectionState.CONNECTED) {
                val resultCode = getSDKApiErrorCode()
                callback(resultCode, value, 0)
                return@post
            }
            // Camera event 4099 starts the film generation
            val camera_filmgen = CAMERA_EVENT_DATA().apply {
                setEventCode(4099)
                setDataType(6)
                setUValue32(value)
            }
            val ret = WlanWrapper().SDK_SetCameraEvent(camera_filmgen)
            if (ret != 0) {
                val resultCode = getSDKApiErrorCode()
                callback(resultCode, value, 0)
                return@post
            }
            // Polls once a second until the progress is 100 or 255 or the SDK returns an error.
            // Sleeping here blocks eventHandler's thread, so other posted work waits until
            // generation ends.
            while (true) {
                val progressRate = ProgressRate()
                val ret = WlanWrapper().SDK_GetContactSheetGenerationProgress(progressRate)
                if (ret != 0) {
                    val resultCode = getSDKApiErrorCode()
                    callback(resultCode, value, 0)
                    FFLog.d(
                        "Android Platform Wireless",
                        "SDK_GetContactSheetGenerationProgress ret = $ret,result = $resultCode"
                    )
                    return@post
                }
                // Progress 255 means the generation failed
                if (progressRate.getProgress() == 255) {
                    val resultCode = ResultCode.RESULT_SDK_ERROR
                    callback(resultCode, value, (progressRate.getProgress()))
                    return@post
                }
                // 100 is the final success report. The caller can tell it apart from the
                // in-progress calls only by the percent value.
                if (progressRate.getProgress() == 100) {
                    val resultCode = ResultCode.RESULT_SUCCESS
                    callback(resultCode, value, (progressRate.getProgress()))
                    return@post
                }
                // In-progress ticks are also reported as RESULT_SUCCESS, so the callback can fire
                // many times for one request.
                val resultCode = ResultCode.RESULT_SUCCESS
                callback(resultCode, value, (progressRate.getProgress()))
                Thread.sleep(1000L)
            }
        }
    }

    fun stopFilmFinalization(
        value: Int,
        callback: (resultCode: Any?) -> Unit
    ) {
        eventHandler.post {
            // The stop event is sent only while connected. Without a connection nothing is sent.
            if (sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.CONNECTED) {
                // Camera event 4101 stops the film generation
                val camera_filmgen = CAMERA_EVENT_DATA().apply {
                    setEventCode(4101)
                    setDataType(6)
                    setUValue32(value)
                }
                // The return code of SDK_SetCameraEvent is not checked.
                WlanWrapper().SDK_SetCameraEvent(camera_filmgen)
            }
        }
    }

    fun getFileImageList(
        value: Int,
        callback: (
            resultCode: ResultCode,
            value: Int,
            fileCount: Int,
            filesSum: Int,
        ) -> Unit
    ) {
        eventHandler.post {
            // Runs on eventHandler's thread, so the lambda is ordered with the other SDK tasks.
            // this is the Handler that getFileImageListLambda receives.
            getFileImageListLambda(value, this, callback)
        }
    }
}
