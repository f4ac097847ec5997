package com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer

import com.elsadex.x_half.shared.datalayer.sources.firmware.DownLoadInfo
import com.elsadex.x_half.shared.datalayer.sources.firmware.TransferInfo
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult

/**
 * @param isDownloadFirmwareSaveFailed 保存先のフォルダーIDが取得失敗
 * @param isDownloadFailed ダウンロード失敗と転送失敗表示用
 */
data class FirmwareTransferState(
    val isLoading: Boolean = false,
    val downLoadInfo: DownLoadInfo = DownLoadInfo(false, 0, 0),
    val transferInfo: TransferInfo = TransferInfo(-1, 0, 0),
    var isNeedConnectWlan: Boolean = false,
    val isDownloadFirmwareSaveFailed: Boolean = false,
    val isDownloadFailed: Boolean = false,
    val isDownloadSystemFailed: Boolean = false,
    val downLoadResponseCode: Int? = null,
    val wlanConnectResult: WlanConnectResult = WlanConnectResult.WLAN_CONNECT_INIT,
    val isDownloaded: Boolean = false,
) : ScreenState
