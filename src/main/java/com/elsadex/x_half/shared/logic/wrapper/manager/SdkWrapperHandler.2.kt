package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.os.Handler

import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.ErrorNumberInfo
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkErrorCode
import com.elsadex.x_half.shared.utils.FFLog

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class SdkWrapperHandler(
    private val sdkWrapperConnectivityManager: SdkWrapperConnectivityManager
) {
  companion object {
    private const val TAG = "SdkWrapperHandler"
  }

  private val eventHandler: Handler
  /**
   * Keyed by priority index; a later scan result for the same index replaces the earlier one.
   */
  private val cachedCameraInfoByPriority = ConcurrentHashMap<Int, CameraInfo>()
  private val downloadItems: MutableList<FujiWLANFileDataVO> = mutableListOf()
  private var downloadCount = 0

  private fun checkBluetoothScanResult(cameraInfo: CameraInfo) {
    FFLog.d(TAG, "ScanResult cameraInfo $cameraInfo")
    val registeredCameraList = BleSdkWrapperManager.registeredCameraList
    // A camera's position in the registered list is its priority; lower index means preferred.
    val scanResultPriorityIndex = registeredCameraList.indexOf(cameraInfo)
    // index stays -1 when neither equality nor serial number matches.
    var index = scanResultPriorityIndex
    if (scanResultPriorityIndex < 0) {
      // Fall back to matching by serial number
      index =
          registeredCameraList.indexOfFirst {
            cameraInfo.serialNo == it.serialNo
          }
    }

// 接続済みのカメラであればスキップ

    if ((sdkWrapperConnectivityManager.currentCamera?.second == BluetoothConnectionState.CONNECTED)
        && (cameraInfo == sdkWrapperConnectivityManager.connectedCameraInfo)) {
      FFLog.d(TAG, "checkBluetoothScanResult ignore")
      return
    }

    if (sdkWrapperConnectivityManager.smartPhoneInfo.isPairing) {// すぐにスキャン停止を行う
      // While pairing the camera is cached even when unmatched, under key -1, and the scan is
      // cancelled with no delay.
      cachedCameraInfoByPriority[index] = cameraInfo
      FFLog.d(TAG, "ScanResult cameraInfo 222")
      eventHandler.sendMessage(
          eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal))

    } else if (!sdkWrapperConnectivityManager.smartPhoneInfo.isPairing && index >= 0) {// 優先度に応じて遅延させてスキャン停止
      FFLog.d(TAG, "ScanResult cameraInfo 333")
      cachedCameraInfoByPriority[index] = cameraInfo
      // Not pairing: a registered camera stops the scan after index seconds, so index 0 stops at
      // once and index 2 waits 2000 ms, giving a higher-priority camera time to be seen first.
      eventHandler.sendMessageDelayed(
          eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_CANCEL_SEARCH.ordinal),
          index * 1000L)

    } else {
      FFLog.d(TAG, "checkBluetoothScanResult other")
      FFLog.d(
          TAG,
          "checkBluetoothScanResult  priority = ${index}, ispairing = ${sdkWrapperConnectivityManager.smartPhoneInfo.isPairing}")
    }
  }

  /**
   * Drops queued add-item messages as well as the list, so no pending message re-adds an item
   * after clearing.
   */
  private fun clearMessageAndDownloadItem() {
    eventHandler.removeMessages(SdkWrapperEvent.FILE_DOWNLOAD_ADD_ITEM.ordinal)
    downloadItems.clear()
  }

  /**
   * True while an interrupt message is still queued, not after it has been handled.
   */
  private fun checkHasDownloadInterrupt(): Boolean {
    return eventHandler.hasMessages(SdkWrapperEvent.FILE_DOWNLOAD_INTERRUPT.ordinal)
  }

  private fun stopGetNextPaket() {
    val sdkWrapper = WlanWrapper()
    val cameraEventData = CAMERA_EVENT_DATA()

    cameraEventData.eventCode = 0x00001001
    cameraEventData.dataType = 6
    // Reports how many items were downloaded before stopping.
    cameraEventData.uValue32 = downloadCount.toLong()

    val ret = sdkWrapper.SDK_SetCameraEvent(cameraEventData)
    FFLog.d("Android Platform Wireless", "SDK_SetCameraEvent($downloadCount),ret = $ret")
    // Reset so the next download run counts from zero; it resets even when the SDK call returns an
    // error.
    downloadCount = 0
  }

  private fun removeDownloadedLogData(context: Context, path: String) {
    // path is relative to the app's private files directory; a missing file is left alone.
    val file = File(context.filesDir, path)
    if (file.exists()) {
      file.delete()
    }
  }

  /**
   * Reads the SDK's last error number, so it must be called right after the failing SDK call,
   * before another call overwrites it.
   */
  fun getSDKApiErrorCode(funcName: String = ""): ResultCode {
    val errorNumber = ErrorNumberInfo()
    WlanWrapper().SDK_GetErrorNumber(errorNumber)

    val result = errorNumberToSdkErrorCode(errorNumber, funcName)
    FFLog.d("Android Platform Wireless", "getSDKApiErrorCode,result = $result")
    return result
  }

  fun errorNumberToSdkErrorCode(errorNumber: ErrorNumberInfo, funcName: String): ResultCode {
    return when (errorNumber.errCode) {
      SdkErrorCode.SDK_ERROR_SEQUENCE.value -> ResultCode.SDK_ERROR_SEQUENCE
      SdkErrorCode.SDK_ERROR_PARAM.value -> ResultCode.SDK_ERROR_PARAM
      SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> ResultCode.SDK_ERROR_INVALID_CAMERA
      SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> ResultCode.SDK_ERROR_LOAD_LIB
      SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> ResultCode.SDK_ERROR_UNSUPPORTED
      SdkErrorCode.SDK_ERROR_BUSY.value -> ResultCode.SDK_ERROR_BUSY
      SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> ResultCode.SDK_ERROR_USING_CAMERA
      SdkErrorCode.SDK_ERROR_NO_GPS.value -> ResultCode.SDK_ERROR_NO_GPS
      SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> ResultCode.SDK_ERROR_INVALID_IMAGE
      // The same SDK code is split by the calling function name; any other name gets the generic
      // code.
      SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value ->
          when (funcName) {
            "SDK_GetSpecifiedObjectCount" -> ResultCode.SDK_ERROR_COUNT_CANNOT_COMPLETE_REQUEST
            "SDK_SetSearchModeAll" -> ResultCode.SDK_ERROR_SET_CANNOT_COMPLETE_REQUEST
            "SDK_GetSpecifiedObjectHandles" ->
                ResultCode.SDK_ERROR_HANDLES_CANNOT_COMPLETE_REQUEST
            else -> ResultCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST
          }
      SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value ->
          ResultCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value ->
          ResultCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
        // Communication and timeout errors also tear down the WLAN link; posting defers this to
        // the handler's thread so the mapping returns first and is not reentered mid-call.
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
        }
        ResultCode.SDK_ERROR_COMMUNICATION
      }
      SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
        }
        ResultCode.SDK_ERROR_TIMEOUT
      }
      SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value -> ResultCode.SDK_ERROR_SYSTEM_ERROR
      SdkErrorCode.SDK_ERROR_STORE_FULL.value -> ResultCode.SDK_ERROR_STORE_FULL
      SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> ResultCode.SDK_ERROR_PROTECT_CARD
      SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> ResultCode.SDK_ERROR_NO_THUMBNAIL
      SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> ResultCode.SDK_ERROR_STORE_NOT_AVAILABLE
      SdkErrorCode.SDK_ERROR_INTERNAL.value -> ResultCode.SDK_ERROR_INTERNAL
      SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> ResultCode.SDK_ERROR_MEMORY_FULL
      SdkErrorCode.SDK_ERROR_UNKNOWN.value -> ResultCode.SDK_ERROR_UNKNOWN
      else -> ResultCode.RESULT_SUCCESS
    }
  }

  /**
   * Like getSDKApiErrorCode but maps to a ReasonCode; funcName refines system-error reasons.
   */
  fun getSDKApiReasonCode(funcName: String): ReasonCode {
    val errorNumber = ErrorNumberInfo()
    WlanWrapper().SDK_GetErrorNumber(errorNumber)
    return errorNumberToSdkReasonCode(errorNumber, funcName)
  }

  fun errorNumberToSdkReasonCode(errorNumber: ErrorNumberInfo, funcName: String): ReasonCode {
    return when (errorNumber.errCode) {
      SdkErrorCode.SDK_ERROR_SEQUENCE.value -> ReasonCode.REASON_SDK_SEQUENCE
      SdkErrorCode.SDK_ERROR_PARAM.value -> ReasonCode.REASON_SDK_PARAM
      SdkErrorCode.SDK_ERROR_INVALID_CAMERA.value -> ReasonCode.REASON_SDK_INVALID_CAMERA
      SdkErrorCode.SDK_ERROR_LOAD_LIB.value -> ReasonCode.REASON_SDK_LOAD_LIB
      SdkErrorCode.SDK_ERROR_UNSUPPORTED.value -> ReasonCode.REASON_SDK_UNSUPPORTED
      SdkErrorCode.SDK_ERROR_BUSY.value -> ReasonCode.REASON_SDK_DEVICE_BUSY
      SdkErrorCode.SDK_ERROR_USING_CAMERA.value -> ReasonCode.REASON_SDK_USING_CAMERA
      SdkErrorCode.SDK_ERROR_NO_GPS.value -> ReasonCode.REASON_SDK_NO_GPS
      SdkErrorCode.SDK_ERROR_INVALID_IMAGE.value -> ReasonCode.REASON_SDK_INVALID_IMAGE
      SdkErrorCode.SDK_ERROR_CANNOT_COMPLETE_REQUEST.value ->
          ReasonCode.REASON_SDK_CANNOT_COMPLETE_REQUEST
      SdkErrorCode.SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE.value ->
          ReasonCode.REASON_SDK_OPERATION_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE.value ->
          ReasonCode.REASON_SDK_PARAMETER_NOT_SUPPORTED_CONTINUE
      SdkErrorCode.SDK_ERROR_COMMUNICATION.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_COMMUNICATION)
        }
        ReasonCode.REASON_SDK_COMMUNICATION
      }
      SdkErrorCode.SDK_ERROR_TIMEOUT.value -> {
        eventHandler.post {
          internalStopWLANConnection(
              sdkWrapperConnectivityManager.context, ReasonCode.REASON_SDK_TIMEOUT)
        }
        ReasonCode.REASON_SDK_TIMEOUT
      }
      // System errors are split by funcName only for the mode and version setters.
      SdkErrorCode.SDK_ERROR_SYSTEM_ERROR.value ->
          when (funcName) {
            "SDK_SetFunctionMode" -> ReasonCode.REASON_SDK_MODE_SYSTEM_ERROR
            "SDK_SetFunctionVersion" -> ReasonCode.REASON_SDK_VERSION_SYSTEM_ERROR
            else -> ReasonCode.REASON_SDK_SYSTEM_ERROR
          }
      SdkErrorCode.SDK_ERROR_STORE_FULL.value -> ReasonCode.REASON_SDK_STORE_FULL
      SdkErrorCode.SDK_ERROR_PROTECT_CARD.value -> ReasonCode.REASON_SDK_PROTECT_CARD
      SdkErrorCode.SDK_ERROR_NO_THUMBNAIL.value -> ReasonCode.REASON_SDK_NO_THUMBNAIL
      SdkErrorCode.SDK_ERROR_STORE_NOT_AVAILABLE.value -> ReasonCode.REASON_SDK_STORE_NOT_AVAILABLE
      SdkErrorCode.SDK_ERROR_INTERNAL.value -> ReasonCode.REASON_SDK_INTERNAL
      SdkErrorCode.SDK_ERROR_MEMORY_FULL.value -> ReasonCode.REASON_SDK_MEMORY_FULL
      SdkErrorCode.SDK_ERROR_UNKNOWN.value -> ReasonCode.REASON_UNKNOWN
      else -> ReasonCode.REASON_UNKNOWN
    }
  }
}
