/*
 * Starts a firmware download through the firmware manager, forwarding the uri, the version and
 * five callbacks unchanged.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.sources.firmware.DownLoadInfo

fun Repository.startDownloadFirmware(
    uri: String,
    version: String,
    onDownloadFirmwareSaveFailed: () -> Unit,
    onDownloadFailed: () -> Unit,
    onDownloadSystemErrorFailed: () -> Unit,
    onUpdateDownloadInfo: (DownLoadInfo) -> Unit,
    onUpdateDownloadResponseCode:  (Int) -> Unit
){
    // Order matters: three failure callbacks share the type () -> Unit, so swapping two still
    // compiles but routes errors to the wrong handler.
    firmwareManager.startDownloadFirmware(uri,
        version,
        onDownloadFirmwareSaveFailed,
        onDownloadFailed,
        onDownloadSystemErrorFailed,
        onUpdateDownloadInfo,
        onUpdateDownloadResponseCode)
}
