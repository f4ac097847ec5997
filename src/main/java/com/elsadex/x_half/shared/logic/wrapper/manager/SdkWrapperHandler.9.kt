package com.elsadex.x_half.shared.logic.wrapper.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.NetworkSpecifier
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.elsadex.SDK.CAMERA_EVENT_DATA
import com.elsadex.SDK.HandleCount
import com.elsadex.SDK.HandleImages
import com.elsadex.SDK.NumberOfImageInfo
import com.elsadex.SDK.SearchData
import com.elsadex.SDK.SearchDataAll
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.StateErrorDetails
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SearchDataType
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog

class SdkWrapperHandler {
    companion object {}

    enum class SdkWrapperEvent {
        BT_CONNECTION_ADD_REQUEST, BT_CONNECTION_SEARCH_CAMERA, BT_CONNECTION_HANDLE_SCAN_RESULT, BT_CONNECTION_CANCEL_SEARCH, BT_CONNECTION_CONNECT, BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION, BT_CONNECTION_DISCONNECT, BT_CONNECTION_TIMEOUT, WLAN_CONNECTION_FUNCTION_REQUEST, WLAN_CONNECTION_REQUEST_NETWORK, WLAN_CONNECTION_OPEN_SESSION, WLAN_CONNECTION_DISCONNECT, WLAN_STOP_CONNECTION, CAMERA_PREVIEW_START, CAMERA_PREVIEW_RELOAD, FIRMWARE_UPDATE_REQUEST, FIRMWARE_UPDATE_START, FIRMWARE_UPDATE_TRANSMIT_PARTIAL_FILE, FIRMWARE_UPDATE_INTERRUPT, FILE_DOWNLOAD_ADD_ITEM, FILE_DOWNLOAD_START, FILE_DOWNLOAD_RECEIVING, FILE_DOWNLOAD_COMPLETE, FILE_DOWNLOAD_INTERRUPT, FILE_DOWNLOAD_TIMEOUT,
    }

    private lateinit var mNetworkCallback: ConnectivityManager.NetworkCallback
    private lateinit var eventHandler: Handler // runs wlan sdk calls
    lateinit var sdkWrapperConnectivityManager: SdkWrapperConnectivityManager

    /**
     * Runs three SDK calls in order: set the search mode, read the image count, then fetch that
     * many handles. Each step depends on the one before it. On every path except the early
     * search-mode return, the callback gets maxSize back unchanged along with the count and handle
     * list.
     */
    private fun fetchFileImageList(
        maxSize: Int, handler: SdkWrapperHandler, callback: (ResultCode, Int, Int, List<Int>) -> Unit
    ) {
        var error = ResultCode.RESULT_SUCCESS

        val searchData = SearchData()
        searchData.setPropertyCode((-10744).toShort())
        searchData.setDataType(SearchDataType.SEARCH_UINT_32.value)
        searchData.setValue64(maxSize.toLong())
        val searchDataAll = SearchDataAll()
        searchDataAll.setSearchDataNum(1)
        searchDataAll.getPSearchDataValues().add(searchData)
        var retSetSearchModeAll: Int
        // retry while the camera reports busy
        do {
            retSetSearchModeAll = WlanWrapper().SDK_SetSearchModeAll(searchDataAll, 1000)
            FFLog.d(
                tag = "Android Platform Wireless",
                text = "SDK_SetSearchModeAll ret = $retSetSearchModeAll"
            )
            if (retSetSearchModeAll != 0) {
                error = handler.getSDKApiErrorCode("SDK_SetSearchModeAll")
            }
        } while (retSetSearchModeAll != 0 && error == ResultCode.SDK_ERROR_BUSY)

        // When the search mode cannot be set, the method returns without calling the callback, so
        // a caller waiting on it never gets a result for this request.
        if (retSetSearchModeAll != 0) {
            return
        }

        val numberOfImageInfo = NumberOfImageInfo()
        val retGetSpecifiedObjectCount =
            WlanWrapper().SDK_GetSpecifiedObjectCount(numberOfImageInfo, 1000)
        FFLog.d(
            tag = "Android Platform Wireless",
            text = "SDK_GetSpecifiedObjectCount ret = $retGetSpecifiedObjectCount"
        )
        FFLog.d(
            tag = "Android Platform Wireless",
            text = "numberOfImage = ${numberOfImageInfo.getNumberOfImage()}"
        )

        if (retGetSpecifiedObjectCount != 0) {
            callback(
                handler.getSDKApiErrorCode(),
                maxSize,
                0,
                emptyList(),
            )
            return
        }

        val imageCount = numberOfImageInfo.getNumberOfImage().toInt()
        // An empty film is reported as a count error, not as a success with an empty list, so
        // callers never see RESULT_SUCCESS with zero handles.
        if (imageCount == 0) {
            callback(
                ResultCode.RESULT_FILM_GET_COUNT_ERROR,
                maxSize,
                0,
                emptyList(),
            )
            return
        }

        val handleImages = HandleImages()
        val handleCount = HandleCount()
        handleCount.setHandleCount(imageCount)
        val retSDK_GetSpecifiedObjectHandles =
            WlanWrapper().SDK_GetSpecifiedObjectHandles(handleImages, handleCount, 1000)
        FFLog.d(
            tag = "Android Platform Wireless",
            text = "SDK_GetSpecifiedObjectHandles ret = $retSDK_GetSpecifiedObjectHandles"
        )
        FFLog.d(
            tag = "Android Platform Wireless",
            text = "HandleImages_FilmImageList content: ${handleImages.getHandleImages()}",
        )

        // A call that reports success but returns no handles is treated as an SDK error, with the
        // error code read back from the handler.
        if (retSDK_GetSpecifiedObjectHandles != 0 || handleImages.getHandleImages()
                .isEmpty()
        ) {
            callback(
                handler.getSDKApiErrorCode(),
                maxSize,
                0,
                emptyList(),
            )
            return
        } else {
            // The count of handles returned must match the count that was requested, which is the
            // image count the camera reported. A short list is reported as
            // RESULT_FILM_GET_HANDLE_ERROR instead of being passed on in part.
            if (handleImages.getHandleImages().size != handleCount.getHandleCount()) {
                callback(
                    ResultCode.RESULT_FILM_GET_HANDLE_ERROR,
                    maxSize,
                    0,
                    emptyList(),
                )
                return
            }
            // The handle list is copied before it is passed on, so the callback never holds the
            // list that the HandleImages object owns.
            callback(
                ResultCode.RESULT_SUCCESS,
                maxSize,
                handleCount.getHandleCount(),
                handleImages.getHandleImages().toMutableList(),
            )
            return
        }
    }

    fun finishFilmObtaining(value: Int, callback: (ResultCode?) -> Unit) {
        // The SDK call runs on eventHandler, the thread that runs WLAN SDK calls. The callback
        // parameter is never invoked, and the SDK result is discarded.
        eventHandler.post {
            val cameraEvent = CAMERA_EVENT_DATA()
            cameraEvent.setEventCode(4100)
            cameraEvent.setDataType(6)
            cameraEvent.setUValue32(value)
            WlanWrapper().SDK_SetCameraEvent(cameraEvent)
        }
    }

    fun getAvailableStorage(): Long {
        val path = Environment.getExternalStorageDirectory()
        val statFs = StatFs(path.path)
        val blockSize = statFs.blockSizeLong
        // Bytes free to the app equal the available blocks times the block size; for example, 1000
        // blocks of 4096 bytes gives 4,096,000 bytes.
        return statFs.availableBlocksLong * blockSize
    }

    /**
     * Every early return sets the state to DISCONNECTED with REASON_SDK_ERROR. The only exception
     * is when no camera info exists, in which case the state is left as it is.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    internal suspend fun requestWlanConnection() {
        // get the retrieved camera information
        val cameraBleInfo = sdkWrapperConnectivityManager.getConnectedCameraInfo() ?: return

        val tmpCameraWlanMacAddress = BleSdkWrapperManager.getCameraMacAddress(cameraBleInfo)
        FFLog.d("Android Platform Wireless", "SDK_BLE_GetCameraMacAddress: $tmpCameraWlanMacAddress")
        if (tmpCameraWlanMacAddress.isEmpty()) {
            sdkWrapperConnectivityManager.updateWLANConnectionState(
                WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
            )
            return
        }
        val tmpCameraSsid = BleSdkWrapperManager.getCameraSSIDName(cameraBleInfo)
        FFLog.d("Android Platform Wireless", "SDK_BLE_GetCameraSSIDNameString: $tmpCameraSsid")
        if (tmpCameraSsid.isEmpty()) {
            sdkWrapperConnectivityManager.updateWLANConnectionState(
                WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
            )
            return
        }

        val networkSpecifier: NetworkSpecifier
        if (!cameraBleInfo.isSecurityRequired) {

            FFLog.d(
                tag = "Android Platform Wireless",
                "connect to $tmpCameraSsid with $tmpCameraWlanMacAddress"
            )
            sdkWrapperConnectivityManager.setTargetSSID(tmpCameraSsid)

            networkSpecifier = WifiNetworkSpecifier.Builder().setSsid(tmpCameraSsid)
                .setBssid(MacAddress.fromString(tmpCameraWlanMacAddress.replace("-", ":"))).build()
        } else {

            val tmpCameraWlanPassphrase = BleSdkWrapperManager.getCameraWifiPassphrase(cameraBleInfo)
            FFLog.d(
                tag = "Android Platform Wireless",
                "SDK_BLE_GetCameraWifiPassphraseString: ***"
            )
            if (tmpCameraWlanPassphrase.isEmpty()) {
                sdkWrapperConnectivityManager.updateWLANConnectionState(
                    WLANConnectionState.DISCONNECTED, ReasonCode.REASON_SDK_ERROR
                )
                return
            }

            FFLog.d(
                tag = "Android Platform Wireless",
                "connect to $tmpCameraSsid (wpa2) with $tmpCameraWlanMacAddress"
            )
            sdkWrapperConnectivityManager.setTargetSSID(tmpCameraSsid)

            networkSpecifier = WifiNetworkSpecifier.Builder().setSsid(tmpCameraSsid)
                .setBssid(MacAddress.fromString(tmpCameraWlanMacAddress.replace("-", ":")))
                .setWpa2Passphrase(tmpCameraWlanPassphrase).build()
        }

        // Pinning both the SSID and the BSSID limits the request to this one camera's access
        // point.
        val mNetworkRequest =
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(networkSpecifier).build()
        val connectivityManager =
            sdkWrapperConnectivityManager.getContext().getSystemService(ConnectivityManager::class.java)
        connectivityManager.requestNetwork(mNetworkRequest, mNetworkCallback)
        // Only open networks are marked as showing the OS dialog. Both resumeWlanConnection and
        // unregisterNetwork act only while this flag is set and the state is CONNECTING.
        if (!cameraBleInfo.isSecurityRequired) {
            sdkWrapperConnectivityManager.updateOsDialogStatus(true)
        }
        sdkWrapperConnectivityManager.updateWLANConnectionState(
            WLANConnectionState.CONNECTING, ReasonCode.REASON_INTERNAL
        )
    }

    @RequiresApi(Build.VERSION_CODES.S)
    fun resumeWlanConnection() {
        val wlanConnectionState = sdkWrapperConnectivityManager.getWLANConnectionState()
        // Issues the request again only while a connection attempt with the OS dialog showing is
        // still pending.
        if (wlanConnectionState == WLANConnectionState.CONNECTING && sdkWrapperConnectivityManager.getShowingOSDialog()) {
            sdkWrapperConnectivityManager.launch { requestWlanConnection() }
        }
    }

    fun unregisterNetwork(context: Context) {
        val wlanConnectionState = sdkWrapperConnectivityManager.getWLANConnectionState()
        if (wlanConnectionState == WLANConnectionState.CONNECTING && sdkWrapperConnectivityManager.getShowingOSDialog()) {
            val connectivityManager =
                ContextCompat.getSystemService(context, ConnectivityManager::class.java)
            // mNetworkCallback is the same callback passed to requestNetwork, so unregistering it
            // withdraws that pending request.
            connectivityManager?.unregisterNetworkCallback(mNetworkCallback)
        }
    }


    /**
     * Any value not listed here, including null, maps to REASON_UNKNOWN.
     */
    internal fun convertErrorState(stateErrorDetails: StateErrorDetails?): ReasonCode {
        return when (stateErrorDetails) {
            StateErrorDetails.ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME -> ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME
            StateErrorDetails.ERROR_INVALID_VALUE -> ReasonCode.REASON_AP_ERROR_INVALID_VALUE
            StateErrorDetails.ERROR_DURING_INITIALIZATION -> ReasonCode.REASON_AP_ERROR_DURING_INITIALIZATION
            StateErrorDetails.ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED -> ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED
            else -> {
                ReasonCode.REASON_UNKNOWN
            }
        }
    }

    private fun initConnectivityManager() {
        sdkWrapperConnectivityManager.setCameraFirmwareVersion("")
        sdkWrapperConnectivityManager.setCameraSerialNumber("")
        sdkWrapperConnectivityManager.setCameraYNumber("")
    }

}
