/*
 * Completes a BLE pairing or reconnection by reading the camera's details, reporting the result to
 * analytics, making room in the stored camera list and saving the connected camera. The steps run
 * in a fixed order. The connecting name is published first, and the firmware version is stored
 * before analytics. The first list entry is unregistered before the new camera is saved. The list
 * event is built from the list read after saving.
 */
package com.elsadex.x_half

import com.elsadex.x_half.DKMPApp.InternetConnectivityState
import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.camera.setCameras
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateConnectingCameraName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DKMPApp.updateCameraInfo(isSecurityRequired: Boolean, serialNo: String) {
    FFLog.d(
        "updateCameraInfo",
        "connectingCameraName: ${InternetConnectivityState.connectingCameraName} $isSecurityRequired"
    )
    // Published before the camera info fetch, so screens observing the name see it while the fetch
    // and retries run.
    FFSdkWrapperAndroidManager.kmp.navigation.events.updateConnectingCameraName(InternetConnectivityState.connectingCameraName
    )
    //カメラデータ
    val cameraInfo = fetchCameraInfoWithRetry()
    // Kept in local settings as the version of the camera currently being connected.
    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.connectingCameraVersion =
        cameraInfo.cameraFWVersion

    //pairingCamera送信成功
    if (InternetConnectivityState.btIsPairingScreen) {//Pairing

        //btPairingResultPostHog送信
        FFPostHogTool.btPairingResultPostHog(
            1,
            0,
            true,
            0,
            checkPairTime(InternetConnectivityState.pairingStartTime),
            InternetConnectivityState.targetCamera.toString()
        )
    } else {//Recon
        //btReconnectResultPostHog送信
        FFPostHogTool.btReconnectResultPostHog(
            1,
            0,
            checkPairTime(InternetConnectivityState.pairingStartTime),
            InternetConnectivityState.targetCamera.toString()
        )
    }

    //CameraListを取得し、4台の場合先頭の情報を削除して、DBデータを登録する
    val beforeList =
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getAllCameraList()
    // Trimming happens only when the list holds exactly four cameras; the first entry is
    // unregistered on the IO dispatcher before the new camera is added.
    if (beforeList.size == 4) {
        withContext(Dispatchers.IO) {
            FFSdkWrapperAndroidManager.unregisterCamera(
                CameraInfo(
                    beforeList.first().camera_name,
                    beforeList.first().serial_number
                )
            )
        }
    }
    // Stored first, because setCameras below reads it back from InternetConnectivityState.
    InternetConnectivityState.connectedSerialNo = serialNo
    // The timestamp is passed in whole seconds, for example 12345678 ms becomes 12345.
    FFSdkWrapperAndroidManager.kmp.navigation.events.setCameras(InternetConnectivityState.connectingCameraName,
        InternetConnectivityState.connectedSerialNo,
        cameraInfo.cameraYNumber,
        cameraInfo.cameraFWVersion,
        (System.currentTimeMillis() / 1000).toInt(),
        cameraInfo.modelName,
        isSecurityRequired,
        cameraInfo.serialNo
    )

    // Read after saving, so the event includes the newly added camera.
    val afterList =
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getAllCameraList()
    sendEventPairCameraListPost(
        afterList,
        InternetConnectivityState.connectingCameraName,
        "ble"
    )
}
