/*
 * Declares what an Android-side camera manager offers: Bluetooth and WLAN connection control,
 * images, films and logs, firmware update, location sync, and connected-camera queries. Most
 * results arrive through callbacks that take a ResultCode first, while connection, firmware, log
 * and unregister calls return a ResultCode directly.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager.interface_

import android.content.Context

import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.DebugMode
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDateAll
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState

public interface FFAbsSdkWrapperAndroidManager {
    // [Common start]
    public fun setMainActivityContext(context: Context)
    /**
     * The camera information callback receives the camera found and a status alongside the
     * connection state callback.
     */
    public fun startBTConnection(
        btCallBack: (BluetoothConnectionState, BluetoothConnectionState, ReasonCode) -> Unit,
        cameraName: String,
        isBTSetup: Boolean,
        fetchCamaraInfo: ((CameraInfo, Int) -> Unit)?,
    ): ResultCode
    /**
     * Returns its ResultCode directly and takes no callback, while the start call also reports
     * Bluetooth state changes through btCallBack.
     */
    public fun stopBTConnection(): ResultCode
    /**
     * The callback gets the result code together with the handles of the images that match the
     * filter.
     */
    public fun getImageList(
        imageFilter: ImageFilter,
        callback: (ResultCode, ImageHandlesByDateAll) -> Unit
    )
    /**
     * Takes an image index and a totalSize, and the callback hands back an Int and a ByteArray
     * with the result code.
     */
    public fun getThumbnail(
        imageIndex: Int,
        totalSize: Int,
        callback: (ResultCode, Int, ByteArray) -> Unit
    )
    /**
     * The count is nullable, so callers must handle a null count even on callback.
     */
    public fun getItemCountUnderAppliedFilter(
        imageFilter: ImageFilter,
        callback: (ResultCode, Int?) -> Unit
    )
    /**
     * Unlike getThumbnail, no image index is passed, only totalSize, and the callback adds an
     * ImageInfo and a String.
     */
    public fun getCompressedImage(
        totalSize: Int,
        callback: (ResultCode, Int, ImageInfo, String) -> Unit
    )
    public fun getImageInfo(imageIndex: Int, callback: (ResultCode, Int, ImageInfo) -> Unit)
    public fun getFilmList(callback: (ResultCode, ImageHandlesByDateAll) -> Unit)
    /**
     * For one film index, the callback returns two Ints and a list of Int after the result code.
     */
    public fun getFilmImageList(filmIndex: Int, callback: (ResultCode, Int, Int, List<Int>) -> Unit)
    public fun getFilmInfo(filmIndex: Int, callback: (ResultCode, Int, ImageInfo) -> Unit)
    /**
     * Reports both through its return value and through the callback, whose list of UInt may be
     * null and must be checked.
     */
    public fun getLogList(callback: (ResultCode, List<UInt>?) -> Unit): ResultCode
    public fun finishFilmObtaining(filmIndex: Int, callback: (ResultCode) -> Unit)
    /**
     * The request type and debug mode are passed at connection start, and the callback receives
     * the WLAN connection's state changes.
     */
    public fun startWLANConnection(
        callback: (WLANConnectionState, WLANConnectionState, ReasonCode) -> Unit,
        functionRequest: FunctionRequest,
        debugMode: DebugMode,
    ): ResultCode
    public fun stopWLANConnection(): ResultCode
    /**
     * The callback receives a FirmwareUpdateState and a UInt, besides the ResultCode returned from
     * the call.
     */
    public fun handleFirmwareUpdate(
        productName: String,
        fileName: String,
        index: UInt,
        version: String,
        callback: (FirmwareUpdateState, UInt) -> Unit
    ): ResultCode
    /**
     * The UShort it reports has the same type that setLocationSyncCycle takes as cycleTime.
     */
    public fun getLocationSyncSetting(callback: (ResultCode, UShort) -> Unit)
    public fun registerLocationSyncCallback(callback: () -> Unit)
    /**
     * Takes heading where the top-level sendLocationInfo takes speed. It takes no CameraInfo and
     * gives no result.
     */
    public fun sendLocationInfo(
        latitude: Double,
        longitude: Double,
        altitude: Double,
        heading: Double,
        year: UShort,
        month: UByte,
        day: UByte,
        hour: UByte,
        minute: UByte,
        second: UByte
    )
    public fun startImageDownload(
        imageIndex: Int,
        callback: (ResultCode, Int, ImageInfo, String) -> Unit
    )
    /**
     * Stopping takes the same image index as startImageDownload, and its callback returns image
     * handles rather than an ImageInfo.
     */
    public fun stopImageDownload(imageIndex: Int, callback: (ResultCode, ImageHandlesByDateAll) -> Unit)
    public fun getLogFile(
        totalSize: UInt,
        callback: (ResultCode, UInt, String) -> Unit
    ): ResultCode
    public fun startFilmFinalization(
        filmIndex: Int,
        callback: (ResultCode, Int, Int) -> Unit
    )
    /**
     * The callback takes Any?, so callers get an untyped value that may be null.
     */
    public fun stopFilmFinalization(filmIndex: Int, callback: (Any?) -> Unit)
    /**
     * The list is typed List<Any>, so callers must cast its elements.
     */
    public fun getAvailableFilters(callback: (ResultCode, List<Any>, ImageFilter) -> Unit)
    /**
     * Takes no CameraInfo, unlike the top-level setLocationSyncCycle, and reports only a
     * ResultCode.
     */
    public fun setLocationSyncCycle(cycleTime: UShort, callback: (ResultCode) -> Unit)
    public fun stopFirmwareUpdate(): ResultCode
    public fun unregisterCamera(camera: CameraInfo): ResultCode
    public fun getConnectedSSID(): String
    public fun getConnectedCameraSerialNo(): String
    /**
     * Among these connected-camera queries, only this one may return null.
     */
    public fun getConnectedCameraInfo(): CameraInfo?
    public fun getCameraProductName(): String
    public fun getCameraYNumber(): String
    public fun getCameraFWVersion(): String
    // [Common end]

    // [Android start]
    public fun getRegisteredCameraList(): List<CameraInfo>
    public fun checkForgottenCameraInfos(): List<CameraInfo>
    // [Android end]
}
