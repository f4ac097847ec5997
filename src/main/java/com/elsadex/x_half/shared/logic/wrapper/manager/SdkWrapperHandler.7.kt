package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import com.elsadex.SDK.NumberOfImageInfo
import com.elsadex.SDK.NumberOfLogs
import com.elsadex.SDK.ObjectCountByDateAll
import com.elsadex.SDK.SearchData
import com.elsadex.SDK.SearchDataAll
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.x_half.shared.logic.wrapper.common.DownloadItem
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SearchDataType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchPropertyType
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog

class SdkWrapperHandler {

    internal val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager
    private val eventHandler: Handler

    /**
     * Queues a Bluetooth connection request.
     *
     * @param context the Android context
     */
    fun requestBluetoothConnection(context: Context, deviceName: String, isActiveReinitialize: Boolean) {
        // All of these requests go through one Handler, so they are handled in the order they were
        // sent on that handler's thread.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_ADD_REQUEST.ordinal, SmartPhoneInfo(context, deviceName, isActiveReinitialize)))
    }

    /**
     * Stops BT connection that establish by using the SDK
     */
    fun stopBluetoothConnection() {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_DISCONNECT.ordinal))
    }

    /**
     * Handles connectivity functions via the SDK
     *
     * @param functionRequest as the FunctionRequest for SDK
     */
    fun startWLANConnection(context: Context, functionRequest: FunctionRequest) {
        // While WLAN is DISCONNECTING, a stop that is still waiting in the queue is cancelled so
        // that this start wins. If no stop is queued, the stop is already running, and the start
        // is tried again every 100 ms until the state changes.
        if (sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.DISCONNECTING) {
            if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal)) {
                eventHandler.removeMessages(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal)
            } else {
                eventHandler.postDelayed({ startWLANConnection(context, functionRequest) }, 100)
            }
        } else {
            // The request code is narrowed to Int so that it fits into arg1 of the Message, with
            // the context passed as obj.
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_FUNCTION_REQUEST.ordinal, functionRequest.value.toInt(), 0, context))
        }
    }

    /**
     * Stops the WLAN connection if it is started
     */
    fun stopWLANConnection(context: Context) {
        // The stop is delayed by 150 ms. This gives a start that follows soon after the chance to
        // find and remove the stop while it is still queued.
        eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_STOP_CONNECTION.ordinal, context), 150)
    }

    /**
     * Starts the task for firmware update
     */
    fun handleFWUpdate(firmwareUpdateRequest: FirmwareUpdateRequest) {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_REQUEST.ordinal, firmwareUpdateRequest))
    }


    /**
     * Ends the FW update if it is in progress
     */
    fun handleStopFWUpdate() {
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FIRMWARE_UPDATE_INTERRUPT.ordinal))
    }

    /**
     * Gets the SDK log object
     */
    fun getLogList(callback: (result: ResultCode, handles: List<UInt>?) -> Unit) {
        eventHandler.post {
            // The callback runs only while WLAN is CONNECTED. In any other state the caller never
            // hears back.
            if (this.sdkWrapperConnectivityManager.getWLANConnectionState() == WLANConnectionState.CONNECTED) {
                FFLog.d("Android Platform Wireless", "getLogList start")

                var handleList: MutableList<UInt> = mutableListOf()
                val noOfImage = NumberOfLogs()
                WlanWrapper().SDK_GetLogObjectHandles(noOfImage, 1000)
                // Log handles are only accepted when the reported value lies between 2147483649
                // and 2147493648, which is at most 10000 handles. They are then listed from
                // 2147483649 up to that value. For example, a value of 2147483651 yields the
                // handles 2147483649, 2147483650 and 2147483651. Any value outside the range gives
                // an empty list, which is still reported as success.
                if (noOfImage.numberOfImage in 2147483649L until 2147493649L) {
                    for (id in 2147483649L..noOfImage.numberOfImage) {
                        handleList.add(id.toUInt())
                    }
                }
                callback(ResultCode.RESULT_SUCCESS, handleList)
            }
        }
    }

    fun downloadCompressedImage(handle: Long, context: Context, progress: (UInt, UInt, Bitmap?, Long) -> Unit) {
        val item = DownloadItem(handle).apply {
            this.compressedImageDownloadCallback = progress
        }
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
    }

    /**
     * Downloads an the item with provided object handle
     *
     * @param handle    FJ object handle
     * @param progress  callback to receive the download event
     */
    fun downloadImage(handle: Long, context: Context, progress: (UInt, UInt, Bitmap?, Long) -> Unit) {
        // While a download interrupt is pending, the new item is queued with a delay
        if (eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)) {
            val item = DownloadItem(handle).apply {
                this.imageDownloadCallback = progress
            }
            // Post to queue with 2sec delay
            eventHandler.sendMessageDelayed(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item), 2000)
        } else {
            val item = DownloadItem(handle).apply {
                this.imageDownloadCallback = progress
            }
            eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
        }
    }

    /**
     * Downloads an the item with provided object handle
     *
     * @param handle    FJ object handle
     * @param progress  callback to receive the download event
     */
    fun downloadLog(handle: Long, progress: (result: ResultCode, written: Long?, expected: Long?) -> Unit) {
        val item = DownloadItem(handle).apply {
            this.logDownloadCallback = progress
        }
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal, item))
    }

    /**
     * Retrieves the location sync settings from the camera
     *
     */
    fun getLocationSyncSetting() {
        // This does nothing when no camera is connected, and the caller gets no notice of that.
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            FFLog.d("Android Platform Wireless", "start getLocationSyncSetting")
            sdkWrapperConnectivityManager.launch {
                cameraInfo.getLocationSyncSetting()
            }
        }
    }

    /**
     * Notifies the camera of a location sync cycle change
     *
     * @param cycle the location sync cycle
     * @param callback    send/recerive result code
     */
    fun setLocationSyncCycle(cycle: UShort, callback: (ResultCode) -> Unit) {
        // When no camera is connected, the callback is never invoked.
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            sdkWrapperConnectivityManager.launch {
                callback(cameraInfo.setLocationSyncCycle(cycle))
            }
        }
    }

    /**
     * Sends the location info to the camera
     *
     * @param latitude the latitude value of the location info
     * @param longitude the longitude value of the location info
     * @param altitude the altitude value of the location info
     * @param heading the heading value of the location info
     * @param year the year value of the location timestamp
     * @param month the month value of the location timestamp
     * @param day the day value of the location timestamp
     * @param hour the hour value of the location timestamp
     * @param minute the minute value of the location timestamp
     * @param second the second value of the location timestamp
     */
    fun sendLocationInfo(latitude: Double, longitude: Double, altitude: Double,
                         heading: Double, year: UShort, month: UByte,
                         day: UByte, hour: UByte, minute: UByte, second: UByte) {
        sdkWrapperConnectivityManager.getConnectedCameraInfo()?.also { cameraInfo ->
            sdkWrapperConnectivityManager.launch {
                cameraInfo.sendLocationInfo(latitude, longitude, altitude, heading,
                        year, month, day, hour, minute, second)
            }
        }
    }

    /**
     * Gets the list of filters from camera that were loaded from earlier
     *
     * @param callback  send/recerive result, filter list and applied filter
     */
    fun getAvailableFilters(callback: (result: ResultCode, filters: List<SearchData>?, applied: ImageFilter?) -> Unit) {
        eventHandler.post {
            // This returns the cached filter list and the cached applied filter without asking the
            // camera, and always reports success.
            callback(ResultCode.RESULT_SUCCESS, sdkWrapperConnectivityManager.getFilterList().toList(), sdkWrapperConnectivityManager.getImageFilter())
        }
    }

    /**
     * Gets the sdk filter structure from image filter
     *
     * @param filter    Image filter object
     */
    private fun getSdkFilter(filter: ImageFilter): SearchDataAll {
        val filterAll = SearchDataAll()
        // searchDataNum has to match the number of entries added to pSearchDataValues, so the two
        // are always incremented together.
        filterAll.searchDataNum = 0
        // Dates are compared as strings, so both sides are assumed to share one fixed-width
        // format. A missing bound, a start before the camera's earliest date, or an end after its
        // latest date is replaced with the wildcard string. The two bounds are then joined with
        // "-".
        if (filter.startDate.isNotEmpty() || filter.endDate.isNotEmpty()) {
            // Note that this writes back into the caller's ImageFilter, so the caller will see the
            // changed dates after the call.
            if (filter.startDate.isEmpty() || filter.startDate < sdkWrapperConnectivityManager.getImageFilter().startDate) {
                filter.startDate = "********"
            }
            if (filter.endDate.isEmpty() || (sdkWrapperConnectivityManager.getImageFilter().endDate.isNotEmpty() && filter.endDate > sdkWrapperConnectivityManager.getImageFilter().endDate))
                filter.endDate = "********"
            val sData = SearchData()
            sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_DATE.value.toShort()
            sData.dataType = SearchDataType.SEARCH_STRING.value
            sData.valueString = filter.startDate + "-" + filter.endDate
            filterAll.pSearchDataValues.add(sData)
            filterAll.searchDataNum++
        }
        if (filter.folderFilterItems.isNotEmpty()) {
            var folderString = ""
            // Only folders that also appear in the camera's own filter list are kept. Each one
            // gets a ",*" prefix, and substring(1) later drops the leading comma. For example,
            // folders A and B give "*A,*B".
            filter.folderFilterItems.forEach { folder ->
                if (sdkWrapperConnectivityManager.getImageFilter().folderFilterItems.contains(folder)) {
                    folderString = folderString + ",*" + folder
                }
            }
            if (folderString.isNotEmpty()) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_FOLDER.value.toShort()
                sData.dataType = SearchDataType.SEARCH_STRING.value
                sData.valueString =  folderString.substring(1)

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.objectFormatFilterItems.isNotEmpty()) {
            // The selected format values are summed into one mask, and only values known to the
            // camera's filter are counted. The sum acts as a bitwise OR only if each value is a
            // distinct bit and no item appears twice. A sum of 0 leaves this criterion out.
            var objectFormatFilter: Long = 0x0000
            filter.objectFormatFilterItems.forEach { format ->
                if (sdkWrapperConnectivityManager.getImageFilter().objectFormatFilterItems.contains(format)) {
                    objectFormatFilter += format.value
                }
            }
            if (objectFormatFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = objectFormatFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.ratingFilterItems.isNotEmpty()) {
            // This follows the same summing rule as the object formats: values are added as a
            // mask, and a sum of 0 means no rating criterion is added.
            var ratingFilter: Long = 0x0000
            filter.ratingFilterItems.forEach { rating ->
                if (sdkWrapperConnectivityManager.getImageFilter().ratingFilterItems.contains(rating)) {
                    ratingFilter += rating.value
                }
            }
            if (ratingFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_RATING.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = ratingFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.protectFilterItems.isNotEmpty()) {
            // This follows the same summing rule, but the protect mask is sent as UINT_32 rather
            // than UINT_16.
            var protectFilter: Long = 0x0000
            filter.protectFilterItems.forEach { protect ->
                if (sdkWrapperConnectivityManager.getImageFilter().protectFilterItems.contains(protect)) {
                    protectFilter += protect.value
                }
            }
            if (protectFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_PROTECT.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_32.value
                sData.value64 = protectFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        if (filter.objectTypeImageTypeItems.isNotEmpty()) {
            // This follows the same summing rule for image types: values are added as a mask, and
            // a sum of 0 means no object-type criterion is added.
            var objectTypeFilter: Long = 0x0000
            filter.objectTypeImageTypeItems.forEach { type ->
                if (sdkWrapperConnectivityManager.getImageFilter().objectTypeImageTypeItems.contains(type)) {
                    objectTypeFilter += type.value
                }
            }
            if (objectTypeFilter != 0L) {
                val sData = SearchData()
                sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE.value.toShort()
                sData.dataType = SearchDataType.SEARCH_UINT_16.value
                sData.value64 = objectTypeFilter

                filterAll.pSearchDataValues.add(sData)
                filterAll.searchDataNum++
            }
        }
        // The file-object criterion is always appended last. As a result, searchDataNum is at
        // least 1 even when every other filter is empty.
        val sData = SearchData()
        sData.propertyCode = SearchPropertyType.SEARCH_PROPERTY_OBJECT.value.toShort()
        sData.dataType = SearchDataType.SEARCH_UINT_16.value
        sData.value64 = SearchModeObjectType.SEARCH_OBJECT_FILE.value.toLong()

        filterAll.pSearchDataValues.add(sData)
        filterAll.searchDataNum++
        return filterAll
    }

    /**
     * Gets the count of photos under current filter condition
     *
     * @param callback  send/recerive result and number of items under applied filter
     */
    fun getItemCountUnderAppliedFilter(imageFilter: ImageFilter, callback: (result: ResultCode, noOfItems: Int?) -> Unit) {
        eventHandler.post {
            var result = ResultCode.RESULT_SUCCESS

            run {
                var needRetry = false
                var ret: Int
                // This loop repeats only while the SDK reports SDK_ERROR_BUSY. It has no retry
                // limit or delay, so a camera that stays busy keeps this handler thread in the
                // loop. The filter is rebuilt on each pass.
                do {
                    ret = WlanWrapper().SDK_SetSearchModeAll(getSdkFilter(imageFilter), 1000)
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll ret = " + ret)
                    if (ret == 0) break
                    needRetry = false

                    result = getSDKApiErrorCode("SDK_SetSearchModeAll")
                    if (result == ResultCode.SDK_ERROR_BUSY) {
                        needRetry = true
                    }
                } while (needRetry)
                if (ret != 0) {
                    FFLog.d("Android Platform Wireless", "SDK_SetSearchModeAll Error = " + result)
                }
                // A final BUSY state is treated as success. The count is still fetched even when
                // the search mode could not be applied.
                if (result == ResultCode.SDK_ERROR_BUSY) {
                    result = ResultCode.RESULT_SUCCESS
                }
            }

            var startIndex = 0
            var needRepeat = true
            while (needRepeat) {
                var ret = -1
                val numberOfImages = ObjectCountByDateAll()
                var retryCount = 0
                while (ret != 0 && retryCount < 3) {
                    retryCount++
                    ret = WlanWrapper().SDK_GetSpecifiedObjectCountGroupByDate(startIndex, 30000, numberOfImages, 2000)
                    FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCountGroupByDate ret = " + ret)
                }

                if (ret != 0) {
                    callback(getSDKApiErrorCode(), 0)
                    return@post
                }
                var noOfPhotos = NumberOfImageInfo()
                ret = WlanWrapper().SDK_GetSpecifiedObjectCount(noOfPhotos, 1000)
                FFLog.d("Android Platform Wireless", "SDK_GetSpecifiedObjectCount ret = " + ret)
                FFLog.d("Android Platform Wireless", "numberOfImage = " + noOfPhotos.numberOfImage)
                if (ret != 0) {
                    // Couldn't fetch number of photos
                    callback(getSDKApiErrorCode(), 0)
                    return@post
                }
                // A page that returns fewer than 30000 objects is the last one, so the loop ends.
                // A full page adds 30000 and fetches again. For example, 65000 objects give pages
                // of 30000, 30000 and 5000, and the total is startIndex = 65000.
                if (noOfPhotos.numberOfImage < 30000L) {
                    startIndex += noOfPhotos.numberOfImage.toInt()
                    needRepeat = false
                } else {
                    startIndex += 30000
                    needRepeat = true
                }
            }
            // The count passed back is the accumulated startIndex, not a single SDK value. The
            // result is SUCCESS unless SDK_SetSearchModeAll ended with an error other than BUSY.
            callback(result, startIndex)
        }
    }

}
