/*
 * Builds a camera image query from a stored Camera record's filter flags, runs it through
 * FFSdkWrapperAndroidManager and passes the outcome to callbacks held on DKMPViewModel.Factory.
 * getImageList starts from a fresh ImageFilter and fills it only when filtering is enabled. It
 * then reports the outcome to analytics and turns the date groups into BitmapInfoSet lists, or
 * maps a failure code to an Sdk_Result. getAvailableFolders wraps the SDK's available-filters
 * callback in a callbackFlow and suspends until that callback closes the flow, then returns the
 * folder names it received.
 */
package com.elsadex.x_half.shared

import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDate
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectFormatType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectTypeImageType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeProtectType
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.DKMPViewModel
import com.elsadex.x_half.shared.viewmodel.TAG
import com.elsadex.x_half.shared.viewmodel.imageListErrorCallback
import com.elsadex.x_half.shared.viewmodel.imageListcallback
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.Sdk_Result
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

class WlanAction() {
    /**
     * Results come back only through the shared success and error callbacks, not as a return
     * value. A flag field counts as set only when it equals 1.
     */
    fun getImageList(cameraData: Camera) {
        val filter = ImageFilter()
        if (cameraData.filter_enabled) {
            // Clearing first leaves the enabled filter holding only what this record selects,
            // whatever ImageFilter starts with.
            filter.folderFilterItems.clear()
            filter.ratingFilterItems.clear()
            filter.protectFilterItems.clear()
            filter.objectFormatFilterItems.clear()
            filter.objectTypeImageTypeItems.clear()

            // The image-type flags are independent, so any mix of the three types can be added.
            if (cameraData.filter_imageType_single == 1) {
                filter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_SINGLE)
            }
            if (cameraData.filter_imageType_two_in_one == 1) {
                filter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_TWO_IN_ONE)
            }
            if (cameraData.filter_imageType_roll_movie == 1) {
                filter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_ROLL_MOVIE)
            }

            if (cameraData.filter_fileType_jpeg == 1) {
                filter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_JPEG)
            }

            if (cameraData.filter_fileType_mp4 == 1) {
                filter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MP4)
            }

            if (cameraData.filter_fileType_mov == 1) {
                filter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MOV)
            }

            if (cameraData.filter_date_capture == 1) {
                // Slashes are stripped so each date becomes one run of digits. The string
                // comparison below orders them correctly only when both have the same width.
                filter.startDate = cameraData.filter_start_date.replace(newValue = "", oldValue = "/")
                filter.endDate = cameraData.filter_end_date.replace(newValue = "", oldValue = "/")
                // An empty end date is left open and never swapped. Otherwise a start later than
                // the end is swapped by rereading both raw values, so the pair runs low to high.
                if (filter.endDate.isNotEmpty() &&
                    filter.startDate > filter.endDate
                ) {
                    // swap s/e
                    filter.endDate = cameraData.filter_start_date.replace(newValue = "", oldValue = "/")
                    filter.startDate = cameraData.filter_end_date.replace(newValue = "", oldValue = "/")

                }
            }

            if (cameraData.filter_protected == 1) {
                filter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_PRESENT)
            }

            // Both protect states can be selected at once, in which case both items are added.
            if (cameraData.filter_exceptProtected == 1) {
                filter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_ABSENT)
            }

            if (cameraData.filter_folders.isNotEmpty()) {
                // Folder names are stored as one string joined by a comma and a space. Only that
                // exact separator splits them.
                filter.folderFilterItems.addAll(cameraData.filter_folders.split(", "))
            }
        }

        FFSdkWrapperAndroidManager.getImageList(filter) { result, imageList ->
            FFLog.d(TAG, "FFSdkWrapperAndroidManager.getImageList result" + result)
            // Each flag group is packed into a decimal code of its 0/1 values. For example,
            // single=1, two-in-one=0 and roll movie=1 give 101. The protect code uses
            // except-protected as tens and protected as units.
            FFPostHogTool.applyImageAcquisitionFilterPostHog(
                isSuccess = if (result == ResultCode.RESULT_SUCCESS) 1 else 0,
                failureReason = if (result == ResultCode.RESULT_SUCCESS) "" else result.name,
                enableFileCapturedDate = cameraData.filter_date_capture == 1,
                enableImageType = (cameraData.filter_imageType_single * 100 +
                        cameraData.filter_imageType_two_in_one * 10 +
                        cameraData.filter_imageType_roll_movie),
                enableFileType = (cameraData.filter_fileType_jpeg * 100 +
                        cameraData.filter_fileType_mp4 * 10 +
                        cameraData.filter_fileType_mov),
                enableProtectType = (cameraData.filter_exceptProtected * 10 +
                        cameraData.filter_protected),
                enableMediaFolder = cameraData.filter_folders.isNotEmpty()
            )
            if (result == ResultCode.RESULT_SUCCESS) {
                FFLog.d(TAG, "FFSdkWrapperAndroidManager.getImageList callback "+imageList.getImageHandlesByDateAll().size)
                // The first argument is the total handle count over all date groups, so groups of
                // 3 and 2 handles give 5. The second argument is one BitmapInfoSet per group, with
                // its flag set to false.
                DKMPViewModel.Factory.imageListcallback.invoke(
                    imageList.getImageHandlesByDateAll().sumOf { it.imageHandleList.size },
                    imageList.getImageHandlesByDateAll().map { it: ImageHandlesByDate ->
                        FFLog.d(TAG, "DataGroup " + it.date + ": " + it.imageHandleList.joinToString())
                        BitmapInfoSet(it.date, false, it.imageHandleList.map { h ->
                            val handle = h as Int
                            BitmapInfo().apply {
                                this.handle = handle
                                // Every image takes its group's date as its capture time, not a
                                // time of its own.
                                this.strCaptureDateTime = it.date
                            }
                        })
                    }
                )
            } else {
                DKMPViewModel.Factory.imageListErrorCallback.invoke(
                    when (result) {
                        // These incomplete-request and not-supported codes map to a
                        // failed-but-continue result. Every other code, including the handle
                        // error, maps to SDK_GET_IMAGE_ERROR.
                        ResultCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST,
                        ResultCode.SDK_ERROR_SET_CANNOT_COMPLETE_REQUEST,
                        ResultCode.SDK_ERROR_COUNT_CANNOT_COMPLETE_REQUEST,
                        ResultCode.SDK_ERROR_HANDLES_CANNOT_COMPLETE_REQUEST,
                        ResultCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE,
                        ResultCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE -> Sdk_Result.SDK_GET_IMAGE_FAILED_AND_CONTINUE

                        ResultCode.RESULT_IMAGE_GET_HANDLE_ERROR -> Sdk_Result.SDK_GET_IMAGE_ERROR
                        else -> Sdk_Result.SDK_GET_IMAGE_ERROR
                    }
                )
            }
        }
    }

    suspend fun getAvailableFolders(): List<String> {
        // The list stays empty when the SDK reports failure, because nothing is sent before the
        // flow closes.
        var result = emptyList<String>()

        callbackFlow<List<String>> {
            val callback: (ResultCode, List<*>, ImageFilter) -> Unit = { res, _, filters ->
                if (res == ResultCode.RESULT_SUCCESS) {
                    // trySend is used because the callback is not a suspend context. close()
                    // follows in both branches, so at most one list is delivered.
                    trySend(filters.folderFilterItems)
                } else {
                    FFLog.e(TAG, "FFSdkWrapperAndroidManager.getAvailableFilters failed, result = " + res)
                }

                close()
            }
            FFSdkWrapperAndroidManager.getAvailableFilters(callback)
            // This keeps the producer open until the callback calls close(). If the callback never
            // fires, collect and this function stay suspended.
            awaitClose()
        }.collect {
            // collect returns only after the flow closes, so result holds the single list that was
            // sent, if any.
            result = it
        }

        return result
    }
}
