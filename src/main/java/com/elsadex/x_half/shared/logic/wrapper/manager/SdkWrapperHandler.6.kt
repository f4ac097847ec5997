package com.elsadex.x_half.shared.logic.wrapper.manager

import android.net.ConnectivityManager
import android.os.Handler
import com.elsadex.SDK.DeviceProp
import com.elsadex.SDK.DevicePropDescAllInfo
import com.elsadex.SDK.DevicePropStr
import com.elsadex.SDK.WlanSDK.WlanWrapper
import com.elsadex.ble.wrapper.ApState
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectFormatType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeObjectTypeImageType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeProtectType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchModeRatingType
import com.elsadex.x_half.shared.logic.wrapper.common.SearchPropertyType
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog

class SdkWrapperHandler {

    private lateinit var sdkWrapperConnectivityManager: SdkWrapperConnectivityManager

    private lateinit var eventHandler: Handler

    private lateinit var mNetworkCallback: ConnectivityManager.NetworkCallback

    private fun getSearchModeDescAll(): ResultCode {
        var searchModeResult = ResultCode.RESULT_SUCCESS
        var retryCount = 0
        var retryValue: Int

        // Retry while the camera reports busy, up to 60 times
        do {
            val devicePropInfo = DevicePropDescAllInfo()
            retryValue = WlanWrapper().SDK_GetSearchModeDescAll(devicePropInfo, 1000)
            FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll ret = $retryValue")

            // Both collections are cleared on every pass, so a failed attempt leaves them empty
            // and a success holds only what the last reply reported, never a mix of two replies.
            sdkWrapperConnectivityManager.filterList.clear()
            sdkWrapperConnectivityManager.imageFilter.clear()
            if (retryValue != 0) {
                // The error is read back from the SDK after the failing call; the busy check in
                // the loop condition depends on this mapping.
                searchModeResult = getSDKApiErrorCode("SDK_GetSearchModeDescAll")
                FFLog.d("Android Platform Wireless", "SDK_GetSearchModeDescAll result = $searchModeResult")
                retryCount++
                Thread.sleep(500)
            } else {
                searchModeResult = ResultCode.RESULT_SUCCESS
                devicePropInfo.devicePropList.forEach {
                    FFLog.d("Android Platform Wireless", "code:${it.devicePropertyCode}, type:${it.dataType}, getSet:${it.getSet}.")
                    when (it.devicePropertyCode) {
                        SearchPropertyType.SEARCH_PROPERTY_DATE.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_DATE)
                            // The date property is expected as a string descriptor whose minimum
                            // and maximum give the start and end of the searchable range; any
                            // other type makes this cast throw.
                            val prop = it as DevicePropStr
                            sdkWrapperConnectivityManager.imageFilter.startDate = prop.minimumValueStr
                            sdkWrapperConnectivityManager.imageFilter.endDate = prop.maximumValueStr
                        }
                        SearchPropertyType.SEARCH_PROPERTY_FOLDER.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_FOLDER)
                            val prop = it as DevicePropStr
                            // Only the last five characters of each folder path are kept and
                            // duplicates are dropped, so two paths ending in the same five
                            // characters show up as one item.
                            sdkWrapperConnectivityManager.imageFilter.folderFilterItems.addAll(prop.valuesStr.map { path ->  path.takeLast(5) }.distinct())
                        }
                        SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_OBJECT_FORMAT)
                            // For the numeric properties, maximumValue is read as a bit mask of
                            // supported values: each enum value present as a bit in it adds one
                            // filter item, in the order tested below.
                            val prop = it as DeviceProp
                            // Example: if maximumValue has the JPEG bit and the RAF bit set and no
                            // others, only JPEG and RAF are added, in that order.
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_JPEG.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_JPEG)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_HEIF.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_HEIF)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MOV.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MOV)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MP4.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_MP4)
                            }
                            if (prop.maximumValue and SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_RAF.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectFormatFilterItems.add(SearchModeObjectFormatType.SEARCH_OBJECT_FORMAT_RAF)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_RATING.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_RATING)
                            val prop = it as DeviceProp
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_ZERO.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_ZERO)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_ONE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_ONE)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_TWO.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_TWO)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_THREE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_THREE)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_FOUR.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_FOUR)
                            }
                            if (prop.maximumValue and SearchModeRatingType.SEARCH_RATING_FIVE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.ratingFilterItems.add(SearchModeRatingType.SEARCH_RATING_FIVE)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_PROTECT.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_PROTECT)
                            val prop = it as DeviceProp
                            if (prop.maximumValue and SearchModeProtectType.SEARCH_PROTECT_ABSENT.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_ABSENT)
                            }
                            if (prop.maximumValue and SearchModeProtectType.SEARCH_PROTECT_PRESENT.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.protectFilterItems.add(SearchModeProtectType.SEARCH_PROTECT_PRESENT)
                            }
                        }
                        SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE.value -> {
                            sdkWrapperConnectivityManager.filterList.add(SearchPropertyType.SEARCH_PROPERTY_OBJECT_TYPE)
                            val prop = it as DeviceProp
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_SINGLE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_SINGLE)
                            }
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_TWO_IN_ONE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_TWO_IN_ONE)
                            }
                            if (prop.maximumValue and SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_ROLL_MOVIE.value != 0L){
                                sdkWrapperConnectivityManager.imageFilter.objectTypeImageTypeItems.add(SearchModeObjectTypeImageType.SEARCH_OBJECT_TYPE_ROLL_MOVIE)
                            }
                        }
                    }
                }
            }
        } while (retryValue != 0 && searchModeResult == ResultCode.SDK_ERROR_BUSY && retryCount < 60)


        // Sixty busy attempts in a row turn the busy result into a timeout, so callers can tell
        // the camera never became free from a single busy reply.
        if (retryCount == 60 && searchModeResult == ResultCode.SDK_ERROR_BUSY){
            searchModeResult = ResultCode.SDK_ERROR_TIMEOUT
        }
        FFLog.d("Android Platform Wireless", "getSearchModeDescAll result $searchModeResult")
        return searchModeResult
    }

    /**
     * Maps a raw firmware update status from the camera to the app's FirmwareUpdateState; any
     * value not listed becomes FW_UPDATE_NG_NO_REASON instead of throwing.
     */
    private fun checkFirmwareUpdateState(value: Int) : FirmwareUpdateState {
        return when (value) {
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_OK.value -> FirmwareUpdateState.FW_UPDATE_OK
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_SYSTEM_BUSY.value -> FirmwareUpdateState.FW_UPDATE_NG_SYSTEM_BUSY
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_BATTERY_LOW.value -> FirmwareUpdateState.FW_UPDATE_NG_BATTERY_LOW
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_PRODUCT_NAME.value -> FirmwareUpdateState.FW_UPDATE_NG_PRODUCT_NAME
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_NAME.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_NAME
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_SIZE.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_FILE_SIZE
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION.value -> FirmwareUpdateState.FW_UPDATE_NG_FIRMWARE_VERSION
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_HIGH_TEMPERATURE.value -> FirmwareUpdateState.FW_UPDATE_NG_HIGH_TEMPERATURE
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_NO_MEDIA.value -> FirmwareUpdateState.FW_UPDATE_NG_NO_MEDIA
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_USER_CANCEL.value -> FirmwareUpdateState.FW_UPDATE_NG_USER_CANCEL
            com.elsadex.x_half.shared.logic.wrapper.common.FWUpdateState.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA.value -> FirmwareUpdateState.FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA
            else -> FirmwareUpdateState.FW_UPDATE_NG_NO_REASON
        }
    }

    /**
     * Publishes the disconnected state first, then clears pending connect work so a queued
     * BT_CONNECTION_CONNECT cannot reopen the link afterwards.
     */
    private fun handleBluetoothDisconnection(reason: ReasonCode, cameraInfo: CameraInfo? = null) {
        FFLog.d("Android Platform Wireless", "~handleBluetoothDisconnection: $reason")
        sdkWrapperConnectivityManager.updateBluetoothConnectionState(BluetoothConnectionState.DISCONNECTED, reason, cameraInfo)
        // With REASON_UNKNOWN the pending BT_CONNECTION_TIMEOUT stays queued and can still fire.
        if (reason != ReasonCode.REASON_UNKNOWN) {
            // Cancel the BT_CONNECTION_TIMEOUT
            eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal)
        }
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_CONNECT.ordinal)
    }


    /**
     * The timeout is cancelled before the registration message is queued, so it cannot fire while
     * registration runs on the handler.
     */
    private fun registerSecondaryNotification(cameraInfo: CameraInfo) {
        // Cancel the BT_CONNECTION_TIMEOUT
        eventHandler.removeMessages(SdkWrapperEvent.BT_CONNECTION_TIMEOUT.ordinal)
        FFLog.d("Android Platform Wireless", "Registering secondary notification for camera: $cameraInfo")
        // cameraInfo travels as the message object, so the handler receives it as msg.obj.
        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.BT_CONNECTION_REGISTER_SECONDARY_NOTIFICATION.ordinal, cameraInfo))
    }

    /**
     * Turns camera access point changes into WLAN state updates and handler events; what happens
     * depends on the current WLAN connection state.
     */
    fun handleApStateChange(apState: ApState) {
        when (apState) {
            ApState.NOT_LAUNCHED -> {
                when (sdkWrapperConnectivityManager.wlanConnectionState) {
                    WLANConnectionState.CONNECTING,
                    WLANConnectionState.WLAN_AVAILABLE -> {
                        // The network callback is unregistered before the state moves to
                        // DISCONNECTING, so no further network events reach the old connection
                        // during teardown.
                        sdkWrapperConnectivityManager.context.getSystemService(ConnectivityManager::class.java)
                            .unregisterNetworkCallback(mNetworkCallback)
                        sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.DISCONNECTING,ReasonCode.REASON_UNKNOWN
                        )
                        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
                    }
                    // The AP stopped while a connection was still being set up, so the connect
                    // sequence is started again for the camera already connected, if there is one;
                    // with no connected camera nothing happens.
                    WLANConnectionState.REQUESTING,
                    WLANConnectionState.AP_LAUNCHING -> {
                        sdkWrapperConnectivityManager.connectedCameraInfo?.let { cameraInfo ->
                            sdkWrapperConnectivityManager.launch(connectedCameraLaunch(cameraInfo, this))
                        }
                    }
                    // Any disconnect already queued is removed before a new one is sent, so only
                    // one WLAN_CONNECTION_DISCONNECT is ever pending.
                    WLANConnectionState.DISCONNECTING -> {
                        if (eventHandler.hasMessages(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal)) {
                            eventHandler.removeMessages(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal)
                        }
                        eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_DISCONNECT.ordinal))
                    }
                    else -> {}
                }
            }
            ApState.LAUNCHING -> {
                FFLog.d("Android Platform Wireless", "Ap is launching")
                // Moving to AP_LAUNCHING is what later allows the network request when the AP
                // reports LAUNCHED.
                sdkWrapperConnectivityManager.updateWLANConnectionState(WLANConnectionState.AP_LAUNCHING,ReasonCode.REASON_INTERNAL)
            }
            ApState.LAUNCHED -> {
                FFLog.d("Android Platform Wireless", "AP is ready.")
                // The network is requested only when this launch was seen first; a LAUNCHED report
                // in any other state is ignored, so an AP that was already up does not start a
                // second request.
                if (sdkWrapperConnectivityManager.wlanConnectionState == WLANConnectionState.AP_LAUNCHING) {
                    eventHandler.sendMessage(eventHandler.obtainMessage(SdkWrapperEvent.WLAN_CONNECTION_REQUEST_NETWORK.ordinal))
                }
            }
            else -> {}
        }
    }

}
