/*
 * Holds the camera-browsing screen's state as an immutable data class, changed through copy in
 * updateScreen. Only showDialogWhenTransmitCompleted has no default, so every construction must
 * supply it.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

public data class CameraBrowsingState(
    val isLoading: Boolean = true,
    val isFirst: Boolean = false,
    val wlanConnectResult: WlanConnectResult = WlanConnectResult.WLAN_CONNECTED,
    val availableFolders: List<String> = listOf(),
    val camera: Camera = Camera("", "", 1, 1, byteArrayOf(), "", false, "", "", 0, 1, 1, "",0,0,0,0,0,0,0,0, "", "", "", 0, "", false, ""),
    val imageInfoList: List<BitmapInfoSet> = listOf(),
    val loadBitmapInfo: BitmapInfo ?= null,
    val sdkGetResult: Sdk_Result = Sdk_Result.SDK_GET_IMAGE_FINISH,
    val showDialogWhenTransmitCompleted: Boolean
): ScreenState
