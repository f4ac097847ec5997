/*
 * Acts as a process-wide facade that forwards the app's Bluetooth, WLAN, firmware, log, location,
 * image and film requests to a SdkWrapperHandler, and reads or changes the camera registration
 * list directly through BleSdkWrapperManager. setMainActivityContext must be called first, because
 * it builds the connectivity manager, camera manager and handler that almost every other method
 * uses. Before that, calls made through safe calls do nothing but still return RESULT_SUCCESS,
 * while calls that use `!!` on the connectivity manager throw. Result callbacks are either stored
 * on the connectivity manager or passed to the handler, sometimes wrapped to convert Long progress
 * values back to Int or UInt.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.DebugMode
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageHandlesByDateAll
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.interface_.FFAbsSdkWrapperAndroidManager
import com.elsadex.x_half.shared.logic.wrapper.manager.interface_.FFAbsSdkWrapperCameraManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.DKMPViewModel

import kotlinx.coroutines.runBlocking

/**
 * SdkWrapperAndroidManager is connector to wrap: Bluetooth Connection Manager, SDK and WLAN Connection.
 */
object FFSdkWrapperAndroidManager : FFAbsSdkWrapperAndroidManager {
    /**
     * These three stay null until setMainActivityContext runs, and each later call replaces them
     * all together.
     */
    private var sdkWrapperConnectivityManager: SdkWrapperConnectivityManager? = null
    private var sdkWrapperHandler: SdkWrapperHandler? = null
    private var sdkWrapperCameraManager: FFAbsSdkWrapperCameraManager? = null

    /**
     * Reading kmp before it has been assigned throws UninitializedPropertyAccessException, because
     * the backing field is lateinit.
     */
    private lateinit var _kmp: DKMPViewModel
    var kmp: DKMPViewModel
        get() = _kmp
        set(value) {
            _kmp = value
        }


    /**
     * setMainActivityContext is setter to set MainActivity Context
     * Should call this method at the beginning, to set Context
     */
    override fun setMainActivityContext(context: Context) {
        // The connectivity and camera managers are created first because the handler takes both in
        // its constructor, so the `!!` below cannot fail here.
        sdkWrapperConnectivityManager = SdkWrapperConnectivityManager(context)
        sdkWrapperCameraManager = FFSdkWrapperCameraManager(context)
        sdkWrapperHandler = SdkWrapperHandler(sdkWrapperConnectivityManager!!, sdkWrapperCameraManager!!)
    }

    /**
     * startBTConnection tries to start Bluetooth Connection
     */
    override fun startBTConnection(btCallBack: (BluetoothConnectionState, BluetoothConnectionState, ReasonCode) -> Unit,
                                          cameraName: String,
                                          isBTSetup: Boolean,
                                          fetchCamaraInfo: ((CameraInfo, Int) -> Unit)?): ResultCode {
        var sdkErrCode: ResultCode
        sdkWrapperConnectivityManager?.let {
            // Callbacks are replaced before the state is checked, so they stay replaced even when
            // this call returns RESULT_INVALID_OPERATION.
            it.setBluetoothConnectionCallback(btCallBack, fetchCamaraInfo)

            FFLog.d("Android_SDK", "startBTConnection: " +
                    "btConnectState ${it.getBluetoothConnectionState()} " +
                    "isPairing $isBTSetup")

            // Decision table: DISCONNECTED starts a connection with the given isBTSetup; CONNECTED
            // with isBTSetup true requests the connection again for setup; CONNECTED with
            // isBTSetup false, and any other state, return RESULT_INVALID_OPERATION without
            // touching the handler.
            when (it.getBluetoothConnectionState()) {
                BluetoothConnectionState.DISCONNECTED -> {
                    sdkWrapperHandler?.requestBluetoothConnection(it.context, cameraName, isBTSetup)
                    sdkErrCode = ResultCode.RESULT_SUCCESS
                }
                BluetoothConnectionState.CONNECTED -> {
                    if (isBTSetup) {
                        sdkWrapperHandler?.requestBluetoothConnection(
                            it.context, cameraName, true)
                        // isPairing is always true here
                        sdkErrCode = ResultCode.RESULT_SUCCESS
                    } else {
                        FFLog.d("sdk", "startBTConnection: RESULT_INVALID_OPERATION 1 ")
                        sdkErrCode = ResultCode.RESULT_INVALID_OPERATION
                    }
                }
                else -> {
                    FFLog.d("sdk", "startBTConnection: RESULT_INVALID_OPERATION 2 ")
                    sdkErrCode = ResultCode.RESULT_INVALID_OPERATION
                }
            }
        } ?: run {
            // This branch runs only when the connectivity manager is null. The let block ends in a
            // when statement, so its value is Unit and never null.
            FFLog.d("sdk", "startBTConnection: RESULT_INVALID_OPERATION 3 ")
            sdkErrCode = ResultCode.RESULT_INVALID_OPERATION
        }
        return sdkErrCode
    }

    /**
     * stopBTConnection stops Bluetooth Connection at SdkWrapper side
     */
    override fun stopBTConnection(): ResultCode {
        FFLog.d("sdk", "stopBTConnection: ()")
        // Returns success even before setMainActivityContext, when there is no handler to stop.
        sdkWrapperHandler?.stopBluetoothConnection()
        return ResultCode.RESULT_SUCCESS
    }

    override fun getConnectedCameraInfo(): CameraInfo? {
        // The name comes from targetSSID, not from the connected camera record. The result is null
        // when there is no manager or no connected camera.
        return sdkWrapperConnectivityManager?.getConnectedCameraInfo()?.let { connectedCamera ->
            val name = sdkWrapperConnectivityManager!!.targetSSID
            val serialNumber = connectedCamera.serialNo.toString()
            val isSecurityRequired = connectedCamera.isSecurityRequired
            CameraInfo(name, serialNumber, isSecurityRequired)
        }
    }

    /**
     * getRegisteredCameraList returns the cameras registered in the SDK
     */
    override fun getRegisteredCameraList(): List<CameraInfo> {
        // serialNo is converted with toString so the shared CameraInfo holds every serial as a
        // String.
        val storedCameraInfos = BleSdkWrapperManager.getRegisteredCameraList().map { cameraInfo ->
            CameraInfo(cameraInfo.name, cameraInfo.serialNo.toString(), cameraInfo.isSecurityRequired)
        }
        return storedCameraInfos
    }

    /**
     * unregisterCamera unregisters CameraInfo from SDK and SdkWrapper
     */
    override fun unregisterCamera(camera: CameraInfo): ResultCode {
        FFLog.d("getStoredCameraInfos", "getStoredCameraInfos unregisterCamera ${camera.name} ${camera.serialNo} ${camera.isSecurityRequired}")
        // Only the first registered entry whose serial equals the given one is removed. When
        // nothing matches, nothing is unregistered and RESULT_SUCCESS is still returned.
        BleSdkWrapperManager.getRegisteredCameraList().find {
            camera.serialNo == it.serialNo
        }?.let {
            // runBlocking blocks the calling thread until the SDK's unregister finishes, so the
            // method returns only after removal.
            runBlocking {
                BleSdkWrapperManager.unregisterCamera(it)
            }
        }
        return ResultCode.RESULT_SUCCESS
    }

    override fun startWLANConnection(callback: (WLANConnectionState, WLANConnectionState, ReasonCode) -> Unit,
                                            functionRequest: FunctionRequest,
                                            debugMode: DebugMode): ResultCode{
        sdkWrapperConnectivityManager?.setWLANConnectionCallback(callback)
        sdkWrapperConnectivityManager?.debugMode = debugMode
        sdkWrapperHandler?.startWLANConnection(sdkWrapperConnectivityManager!!.context, functionRequest)

        return ResultCode.RESULT_SUCCESS
    }

    /**
     * stopWLANConnection calls SdkWrapperHandler to stop WLAN Connection
     */
    override fun stopWLANConnection(): ResultCode {
        // Throws a NullPointerException if setMainActivityContext was never called, because the
        // context is read with `!!`.
        sdkWrapperHandler?.stopWLANConnection(sdkWrapperConnectivityManager!!.context)
        return ResultCode.RESULT_SUCCESS
    }

    override fun getConnectedCameraSerialNo(): String {
        // An empty string stands for both "no manager" and "no serial known".
        return sdkWrapperConnectivityManager?.cameraSerialNumber ?: ""
    }

    override fun getConnectedSSID(): String {
        // The SSID is reported only while WLAN is CONNECTED; otherwise this returns an empty
        // string even if targetSSID is set. The inner return exits the function directly.
        return if(sdkWrapperConnectivityManager?.getWLANConnectionState() == WLANConnectionState.CONNECTED) {
            return sdkWrapperConnectivityManager?.targetSSID ?: ""
        } else {
            ""
        }
    }

    override fun getCameraFWVersion(): String {
        return sdkWrapperConnectivityManager?.cameraFirmwareVersion ?: ""
    }

    override fun getCameraProductName(): String {
        return sdkWrapperConnectivityManager?.cameraProductName ?: ""
    }

    override fun getCameraYNumber(): String {
        return sdkWrapperConnectivityManager?.cameraYNumber ?: ""
    }

    /**
     * handleFirmwareUpdate starts firmware updating process
     */
    override fun handleFirmwareUpdate(productName: String,
                                                     fileName: String,
                                                     index: UInt,
                                                     version: String,
                                                     callback: (FirmwareUpdateState, UInt) -> Unit): ResultCode {
        // All arguments are packed into one request object so the handler gets the callback along
        // with the file details. The method reports success as soon as the request is handed off.
        val execMethodObj = FirmwareUpdateRequest(productName, fileName, index, version, callback)
        sdkWrapperHandler?.handleFWUpdate(execMethodObj)
        return ResultCode.RESULT_SUCCESS
    }

    override fun stopFirmwareUpdate(): ResultCode {
        sdkWrapperHandler?.handleStopFWUpdate()
        return ResultCode.RESULT_SUCCESS
    }

    override fun getLogList(callback: (ResultCode, List<UInt>?) -> Unit): ResultCode {
        sdkWrapperHandler?.getLogList(callback)
        return ResultCode.RESULT_SUCCESS
    }

    /**
     * getLogFile downloads log
     */
    override fun getLogFile(totalSize: UInt,
                                           callback: (ResultCode, UInt, String) -> Unit): ResultCode {
        // Accepts only the inclusive range 0x80000001 through 0x80002710. For example, 0x80000000u
        // and 0x80002711u are rejected with RESULT_INVALID_PARAMETER before anything is
        // downloaded.
        if (totalSize < 0x8000_0001u || totalSize > 0x8000_2710u) {
            return ResultCode.RESULT_INVALID_PARAMETER
        }
        // toLong keeps the unsigned value positive: 0x80000001u becomes 2147483649L, not a
        // negative Int. The handler's Long progress is turned back into UInt for the caller.
        sdkWrapperHandler?.downloadLog(totalSize.toLong()) { cd, current, path ->
            callback(cd, current.toUInt(), path)
        }
        return ResultCode.RESULT_SUCCESS
    }

    /**
     * getCompressedImage downloads a compressed image
     */
    override fun getCompressedImage(totalSize: Int,
                                           callback: (ResultCode, Int, ImageInfo, String) -> Unit) {
        // The size is widened to Long for the handler and progress is narrowed back with toInt.
        // This method has no return code, so failures can only reach the caller through the
        // callback.
        sdkWrapperHandler?.downloadCompressedImage(totalSize.toLong(), sdkWrapperConnectivityManager!!.context) { cd, current, info, path ->
            callback(cd, current.toInt(), info, path)
        }
    }

    override fun getLocationSyncSetting(callback: (ResultCode, UShort) -> Unit) {
        // The callback is kept on the connectivity manager instead of being passed to the handler,
        // so the result comes back through that manager. A second call before the reply replaces
        // the first callback.
        sdkWrapperConnectivityManager?.locationSyncSettingCallback = callback
        sdkWrapperHandler?.getLocationSyncSetting()
    }

    /**
     * setLocationSyncCycle sets location syncing cycle
     */
    override fun setLocationSyncCycle(cycleTime: UShort,
                                                     callback: (ResultCode) -> Unit) {
        // The callback is passed straight through, unlike getLocationSyncSetting, which stores its
        // callback on the connectivity manager.
        sdkWrapperHandler?.setLocationSyncCycle(cycleTime, callback)
    }

    /**
     * registerLocationSyncCallback registers the callback invoked on location sync requests
     */
    override fun registerLocationSyncCallback(callback: () -> Unit) {
        // Only one location sync callback is kept; each registration overwrites the previous one.
        sdkWrapperConnectivityManager?.locationSyncCallback = callback
    }

    /**
     * sendLocationInfo sends all location related info to camera
     */
    override fun sendLocationInfo(latitude: Double,
                                                  longitude: Double,
                                                  altitude: Double,
                                                  heading: Double,
                                                  year: UShort,
                                                  month: UByte,
                                                  day: UByte,
                                                  hour: UByte,
                                                  minute: UByte,
                                                  second: UByte) {
        // The values are forwarded unchanged; no range checks are done on coordinates or date
        // parts here.
        sdkWrapperHandler?.sendLocationInfo(latitude, longitude, altitude, heading,
                                                     year, month, day,
                                                     hour, minute, second)
    }

    override fun getAvailableFilters(callback: (ResultCode, List<Any>, ImageFilter) -> Unit) {
        sdkWrapperHandler?.getAvailableFilters(callback)
    }

    override fun getItemCountUnderAppliedFilter(imageFilter: ImageFilter, callback: (ResultCode, Int?) -> Unit) {
        sdkWrapperHandler?.getItemCountUnderAppliedFilter(imageFilter, callback)
    }

    override fun getImageList(imageFilter: ImageFilter, callback: (ResultCode, ImageHandlesByDateAll) -> Unit) {
        sdkWrapperHandler?.getImageList(imageFilter, callback)
    }

    override fun getImageInfo(imageIndex: Int, callback: (ResultCode, Int, ImageInfo) -> Unit) {
        sdkWrapperHandler?.getImageInfo(imageIndex, callback)
    }

    override fun getThumbnail(imageIndex: Int,
                                     totalSize: Int,
                                     callback: (ResultCode, Int, ByteArray) -> Unit) {
        sdkWrapperHandler?.getThumbnail(imageIndex, totalSize, callback)
    }

    override fun startImageDownload(imageIndex: Int,
                                           callback: (ResultCode, Int, ImageInfo, String) -> Unit) {
        // The index is widened to Long for the handler, and toInt narrows progress back; values
        // beyond Int range would be truncated.
        sdkWrapperHandler?.downloadImage(imageIndex.toLong(), sdkWrapperConnectivityManager!!.context) { cd, current, info, path ->
            callback(cd, current.toInt(), info, path)
        }
    }

    override fun stopImageDownload(imageIndex: Int,
                                          callback: (ResultCode, ImageHandlesByDateAll) -> Unit) {
        // The index is widened to Long, and the callback is passed through unchanged with the
        // updated image handle set.
        sdkWrapperHandler?.stopImageDownload(imageIndex.toLong(), callback)
    }

    override fun getFilmList(callback: (ResultCode, ImageHandlesByDateAll) -> Unit) {
        sdkWrapperHandler?.getFilmList(callback)
    }

    override fun getFilmInfo(filmIndex: Int, callback: (ResultCode, Int, ImageInfo) -> Unit) {
        sdkWrapperHandler?.getFilmInfo(filmIndex, callback)
    }

    override fun startFilmFinalization(filmIndex: Int, callback: (ResultCode, Int, Int) -> Unit) {
        sdkWrapperHandler?.startFilmFinalization(filmIndex, callback)
    }

    override fun stopFilmFinalization(filmIndex: Int, callback: (Any?) -> Unit) {
        sdkWrapperHandler?.stopFilmFinalization(filmIndex, callback)
    }

    override fun getFilmImageList(filmIndex: Int, callback: (ResultCode, Int, Int, List<Int>) -> Unit) {
        sdkWrapperHandler?.getFileImageList(filmIndex, callback)
    }

    override fun finishFilmObtaining(filmIndex: Int, callback: (ResultCode) -> Unit) {
        sdkWrapperHandler?.finishFilmObtaining(filmIndex, callback)
    }

    override fun checkForgottenCameraInfos(): List<CameraInfo> {
        // Uses the same conversion to CameraInfo as getRegisteredCameraList, so both lists carry
        // serials as Strings.
        val checkForgotCameraInfos = BleSdkWrapperManager.checkForgottenCameraList().map {
            CameraInfo(it.name, it.serialNo.toString(), it.isSecurityRequired)
        }
        return checkForgotCameraInfos
    }

    /**
     * onBackground and onForeground form a pair: the first unregisters the network through the
     * handler, and the second asks it to resume the WLAN connection.
     */
    fun onBackground(context: Context) {
        sdkWrapperHandler?.unregisterNetwork(context)
    }


    fun onForeground() {
        sdkWrapperHandler?.resumeWlanConnection()
    }

    /**
     * check if the camera system bonded
     */
    fun checkIfSystemBonded(): Boolean {
        // currentCamera is a pair, and only its first element is checked for a system bond. The
        // result is false when the manager, currentCamera or that element is null.
        return sdkWrapperConnectivityManager?.currentCamera?.let { cameraInfoPair ->
            cameraInfoPair.first?.let { first ->
                BleSdkWrapperManager.checkSystemBonded(first)
            } ?: false
        } ?: false
    }

}
