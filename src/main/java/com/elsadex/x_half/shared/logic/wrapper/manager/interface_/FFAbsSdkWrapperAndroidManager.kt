package com.elsadex.x_half.shared.logic.wrapper.manager.interface_

import android.content.Context

import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.DebugMode
import com.elsadex.x_half.shared.logic.wrapper.common.FilmInfo
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageCount
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.LogInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode

/**
 * Android-side manager contract; members between the Common markers are shared across platforms,
 * the rest are Android-only.
 */
public interface FFAbsSdkWrapperAndroidManager {
    // [Common start]
    public fun setMainActivityContext(context: Context?)
    /**
     * The camera identification callback receives an Int and a String alongside the progress
     * callback.
     */
    public fun startBTConnection(
        callBack: (Long, Long, Long) -> Unit,
        filePath: String,
        isUseSavedAddress: Boolean,
        cameraIdentificationCallback: (Int, String) -> Unit,
    ): ResultCode
    public fun stopBTConnection(): ResultCode
    /**
     * The callback gets the result code together with the images that match the filter.
     */
    public fun getImageList(
        filter: ImageFilter,
        callback: (ResultCode, Array<ImageInfo>) -> Unit
    )
    public fun getThumbnail(
        imageIndex: Int,
        filter: Int,
        callback: (Long, String, Long) -> Unit
    )
    /**
     * The count is nullable, so callers must handle a null ImageCount even on callback.
     */
    public fun getItemCountUnderAppliedFilter(
        filter: ImageFilter,
        callback: (ResultCode, ImageCount?) -> Unit
    )
    public fun getCompressedImage(
        imageIndex: Int,
        callback: (Long, String, Long, Long) -> Unit
    )
    public fun getImageInfo(imageIndex: Int, callback: (Long, String, Long) -> Unit)
    public fun getFilmList(callback: (Long, Array<FilmInfo>) -> Unit)
    public fun getFilmImageList(filmIndex: Int, callback: (Long, Array<ImageInfo>, Long, Long) -> Unit)
    public fun getFilmInfo(filmIndex: Int, callback: (Long, FilmInfo, String) -> Unit)
    /**
     * Returns a ResultCode immediately and also delivers the list through the callback.
     */
    public fun getLogList(callback: (Long, Array<LogInfo>) -> Unit): ResultCode
    public fun finishFilmObtaining(filmIndex: Int, callback: (Long) -> Unit)
    /**
     * The request type and debug mode are passed at connection start, and the callback receives
     * the connected CameraInfo.
     */
    public fun startWLANConnection(
        callback: (Long, CameraInfo, Long) -> Unit,
        requestType: FunctionRequest,
        debugMode: DebugMode,
    ): ResultCode
    public fun stopWLANConnection(): ResultCode
    /**
     * Parameter names are kept as they stand; paramBoolean is a String here, not a Boolean.
     */
    public fun handleFirmwareUpdate(
        filePath: String,
        paramString: String,
        paramLong: UInt,
        paramBoolean: String,
        callback: (Long, Any) -> Unit
    ): ResultCode
    public fun getLocationSyncSetting(callback: (Long, Any) -> Unit)
    public fun registerLocationSyncCallback(callback: () -> Unit)
    /**
     * Mirrors the top-level sendLocationInfo, but the camera is implied by the current connection
     * rather than passed in.
     */
    public fun sendLocationInfo(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        velocity: Double,
        year: Short,
        month: UByte,
        day: UByte,
        hour: UByte,
        min: UByte,
        sec: UByte
    )
    public fun startImageDownload(
        imageIndex: Int,
        callback: (Long, String, Long, Any) -> Unit
    )
    public fun stopImageDownload(imageIndex: Int, callback: (Long, String) -> Unit)
    public fun getLogFile(
        logIndex: UInt,
        callback: (Long, String, Long) -> Unit
    ): ResultCode
    public fun startFilmFinalization(
        filmIndex: Int,
        callback: (Long, String, Long) -> Unit
    )
    public fun stopFilmFinalization(filmIndex: Int, callback: (Long) -> Unit)
    public fun getAvailableFilters(callback: (Long, ImageFilter, Long) -> Unit)
    /**
     * Takes the cycle as a raw UShort and reports the outcome only through the callback.
     */
    public fun setLocationSyncCycle(syncCycle: UShort, callback: (ResultCode) -> Unit)
    public fun stopFirmwareUpdate(): ResultCode
    public fun unregisterCamera(cameraInfo: CameraInfo): ResultCode
    public fun getConnectedSSID(): String
    public fun getConnectedCameraSerialNo(): String
    /**
     * Null when no camera is connected, unlike the String getters below.
     */
    public fun getConnectedCameraInfo(): CameraInfo?
    public fun getCameraProductName(): String
    public fun getCameraYNumber(): String
    public fun getCameraFWVersion(): String
    // [Common end]

    // [Android start]
    public fun getRegisteredCameraList(): List<CameraInfo>?
    public fun checkForgottenCameraInfos(): List<CameraInfo>?
    // [Android end]
}
