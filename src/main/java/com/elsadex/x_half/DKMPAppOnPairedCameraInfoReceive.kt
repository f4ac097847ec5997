/*
 * Reacts to each WLAN connection state change for the paired camera by updating diagnostic fields
 * on DKMPApp and sending analytics events. REQUESTING clears the fields, the in-between states
 * fill them in, and DISCONNECTING or CONNECTED report them through FFPostHogTool along with the
 * stored camera list. The fields build up across calls, so what gets reported depends on the order
 * in which states arrive. Every handled state ends by forwarding the reason code to the navigation
 * events, while states not listed return early and skip that step.
 */
package com.elsadex.x_half

import android.content.Context
import com.elsadex.x_half.DKMPApp.InternetConnectivityState
import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.logic.wrapper.common.ApState
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.SdkErrorCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateConnectStateReasonCode
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.setConnectInfo

/**
 * oldState is read only in the CONNECTED branch, where it decides whether the connected result is
 * pushed.
 */
suspend fun DKMPApp.onPairedCameraInfoReceive(
    status: WLANConnectionState,
    reason: ReasonCode,
    context: Context,
    oldState: WLANConnectionState
) {
    when (status) {
        WLANConnectionState.REQUESTING -> {
            apState = 0//初期化
            wlanResult = 0//初期化
            attributed = false//初期化
            stateErrorDetails = ""//初期化
            cameraErrorState = ""//初期化
            responseErrorCode = ""//初期化
            // Set to 1 when the attempt starts from the firmware update screen, otherwise 0, and
            // sent with both the success event and the fail event.
            launchFunction =
                if (InternetConnectivityState.isFWUpdateScreen) 1 else 0
        }


        WLANConnectionState.CONNECTING -> {
            apState = ApState.LAUNCHED.value.toInt()
        }

        WLANConnectionState.AP_LAUNCHING -> {
            apState = ApState.LAUNCHING.value.toInt()
        }

        WLANConnectionState.DISCONNECTED -> {
            // Only an SDK timeout leaves an error code here; any other reason clears it, so a
            // stale timeout value does not reach the next fail report.
            responseErrorCode = if (reason == ReasonCode.REASON_SDK_TIMEOUT) {
                SdkErrorCode.SDK_ERROR_TIMEOUT.value.toString()
            } else {
                ""
            }
            apState = ApState.NOT_LAUNCHED.value.toInt()
        }

        WLANConnectionState.DISCONNECTING -> {
            // Only the listed AP error reasons get a label; any other reason leaves
            // stateErrorDetails empty for the fail report.
            stateErrorDetails = when (reason) {
                ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME -> "ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME"
                ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME -> "ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME"
                ReasonCode.REASON_AP_ERROR_INVALID_VALUE -> "ERROR_INVALID_VALUE"
                ReasonCode.REASON_AP_ERROR_DURING_INITIALIZATION -> "ERROR_DURING_INITIALIZATION"
                ReasonCode.REASON_AP_ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED -> "ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED"
                else -> ""
            }
            apState = ApState.NOT_LAUNCHED.value.toInt()
            // The camera is matched by name in the stored list; if no entry matches, the
            // disconnect event is skipped.
            if (InternetConnectivityState.wlanConnected) {
                //WLAN接続済みフラグが接続済みの場合のみPostHogを送信
                val cameras =
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getAllCameraList()
                val camera = cameras.firstOrNull {
                    it.camera_name == InternetConnectivityState.connectingCameraName
                }
                if (camera != null) {
                    // Only REASON_USER_TRIGGER counts as an app-initiated disconnect; every other
                    // reason is reported as coming from the camera.
                    val media = if (reason == ReasonCode.REASON_USER_TRIGGER) {
                        "app"
                    } else {
                        "camera"
                    }
                    FFLog.d(
                        "PostHog",
                        "wlanDisconnectPostHog DISCONNECT_MEDIA: $media " +
                                "DISCONNECT_CAMERA_PRODUCT_NAME: ${camera.camera_name} " +
                                "DISCONNECT_CAMERA_FW_VERSION:${camera.fw_version}"
                    )
                    FFPostHogTool.wlanDisconnectPostHog(
                        media,
                        camera.camera_name,
                        camera.fw_version
                    )
                }
            }
            // A VPN socket failure is reported as its own result; every other disconnect reason
            // maps to the generic connect error.
            if (reason == ReasonCode.REASON_SOCKET_VPN_FAILED) {
                updateWlanConnected(context, WlanConnectResult.REASON_SOCKET_VPN_FAILED)
            } else {
                updateWlanConnected(context, WlanConnectResult.WLAN_CONNECT_ERROR)
            }

            // wlanConnectFailResultPostHog
            FFPostHogTool.wlanConnectFailResultPostHog(
                wlanResult,
                attributed,
                getErrorCode(reason),
                stateErrorDetails,
                cameraErrorState,
                responseErrorCode,
                apState,
                checkPairTime(InternetConnectivityState.wlanConnectTime),
                InternetConnectivityState.isRequestLocalNetworkAuthority,
                InternetConnectivityState.isViewConnectMaintenanceDesc,
                cameraProductName,
                cameraFwVersion,
                launchFunction
            )
            // The list is read again for the pairing list event: with BLE still up it names the
            // current product with "ble", otherwise it is sent as "notConnect".
            val list = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getAllCameraList()
            if (InternetConnectivityState.bleConnected) {
                sendEventPairCameraListPost(list, cameraProductName, "ble")
            } else {
                sendEventPairCameraListPost(list, connectedState = "notConnect")
            }
        }

        WLANConnectionState.WLAN_AVAILABLE -> {
            // Stays true until the next REQUESTING resets it, so a later fail report shows that
            // WLAN had become available.
            attributed = true
        }

        WLANConnectionState.CONNECTED -> {
            // The camera state label is kept in the shared field, so it also appears in a later
            // fail report for the same attempt; unlisted reasons give an empty string.
            cameraErrorState = when (reason) {
                ReasonCode.REASON_CAMERA_STATE_NO_MEDIA -> "CAMERA_STATE_NO_MEDIA"
                ReasonCode.REASON_CAMERA_STATE_CARD_ERROR -> "CAMERA_STATE_CARD_ERROR"
                ReasonCode.REASON_CAMERA_STATE_JPEG_COMPRESSION_ERROR -> "CAMERA_STATE_JPEG_COMPRESSION_ERROR"
                ReasonCode.REASON_CAMERA_STATE_REQUEST_SKIPPED -> "CAMERA_STATE_REQUEST_SKIPPED"
                ReasonCode.REASON_CAMERA_STATE_UNSUPPORTED_PROPERTY -> "CAMERA_STATE_UNSUPPORTED_PROPERTY"
                ReasonCode.REASON_CAMERA_STATE_WRONG_PROPERTY_VALUE -> "CAMERA_STATE_WRONG_PROPERTY_VALUE"
                ReasonCode.REASON_CAMERA_STATE_ERROR_TERMINATED -> "CAMERA_STATE_ERROR_TERMINATED"
                ReasonCode.REASON_CAMERA_STATE_NORMAL -> "CAMERA_STATE_NORMAL"
                else -> ""
            }

            FFPostHogTool.wlanConnectSuccessResultPostHog(
                checkPairTime(InternetConnectivityState.wlanConnectTime),
                InternetConnectivityState.isRequestLocalNetworkAuthority,
                InternetConnectivityState.isViewConnectMaintenanceDesc,
                cameraProductName,
                cameraFwVersion,
                launchFunction
            )
            val list = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getAllCameraList()
            sendEventPairCameraListPost(list, cameraProductName, "wlan")
            // 接続した場所のssidを取得してDBには保持する
            val ssid = FFSdkWrapperAndroidManager.getConnectedSSID()
            // The SSID is written to the local DB only when one was obtained.
            if (ssid.isNotEmpty()) {
                FFLog.d("getConnectedSSID", " ssid is $ssid")
                setConnectInfo(FFSdkWrapperAndroidManager.kmp.navigation.stateProvider.stateManager.dataRepository.localDb, ssid)
            }

            // WLAN接続し状態を更新する
            if (oldState == WLANConnectionState.WLAN_AVAILABLE) {
                // The connected result is pushed only on the step from WLAN_AVAILABLE; a CONNECTED
                // arriving from any other state sends analytics but leaves the result unchanged.
                updateWlanConnected(context, WlanConnectResult.WLAN_CONNECTED)
            }
        }

        else -> return
    }
    // valueOf matches by constant name, so each ReasonCode reaching here needs a same-named
    // InternalReasonCode, or an IllegalArgumentException is thrown.
    FFSdkWrapperAndroidManager.kmp.navigation.events.updateConnectStateReasonCode(InternalReasonCode.valueOf(
            reason.name
        )
    )
}
