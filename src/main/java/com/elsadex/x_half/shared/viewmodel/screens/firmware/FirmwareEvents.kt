/*
 * Extension functions on Events that pass firmware check, download cancel, file deletion and
 * transfer commands to the data repository and reset the firmware transfer screen's state. Every
 * function except checkFirmwareInfo runs its work inside screenCoroutine. Transfer progress
 * reported by the repository is copied into FirmwareTransferState's transferInfo, while
 * stopTransferFirmware and initFirmwareUpdateValues reset it to state -1 with zero sizes. Only
 * initFirmwareUpdateValues also resets downLoadInfo and isDownloaded.
 */
package com.elsadex.x_half.shared.viewmodel.screens.firmware

import com.elsadex.x_half.shared.datalayer.functions.cancelDownloadFirmware
import com.elsadex.x_half.shared.datalayer.functions.checkFirmwareInfo
import com.elsadex.x_half.shared.datalayer.functions.deleteDownloadFile
import com.elsadex.x_half.shared.datalayer.functions.deleteFirmwareInfo
import com.elsadex.x_half.shared.datalayer.functions.startTransferFirmware
import com.elsadex.x_half.shared.datalayer.functions.stopTransferFirmware
import com.elsadex.x_half.shared.datalayer.sources.firmware.DownLoadInfo
import com.elsadex.x_half.shared.datalayer.sources.firmware.TransferInfo
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState
import kotlinx.coroutines.flow.update

fun Events.checkFirmwareInfo(isCheckUpdateFSFirmware: Boolean = false, screenFrom: String) {
    // When appState reports no network connection the call does nothing: no request is made and no
    // state changes.
    if (dataRepository.appState.value.isNetWorkConnect){
        // The lambda is the callback for an old firmware file that could not be deleted; nothing
        // here sets the flag back to false.
        dataRepository.checkFirmwareInfo({
            dataRepository.appState.update {
                it.copy(deleteFirmwareFileFailed = true)
            }
        }, isCheckUpdateFSFirmware, screenFrom)
    }
}
fun Events.cancelDownloadFirmware() = screenCoroutine {
    dataRepository.cancelDownloadFirmware()
}

fun Events.startTransferFirmware(onWlanConnectPage: () -> Unit) = screenCoroutine {
    // The second lambda is called with each progress report, and its state and sizes are rebuilt
    // into a new TransferInfo on the screen state, so the screen shows the latest report.
    dataRepository.startTransferFirmware(onWlanConnectPage, { transFerInfo ->
        stateManager.updateScreen<FirmwareTransferState> {
            it.copy(
                transferInfo = TransferInfo(
                    transFerInfo.transferState,
                    transFerInfo.transferSize,
                    transFerInfo.totalSize
                ),
            )
        }
    })
}

fun Events.deleteDownloadFile() = screenCoroutine {
    dataRepository.deleteDownloadFile()
}

fun Events.deleteFirmwareInfo() = screenCoroutine {
    dataRepository.deleteFirmwareInfo()
}

fun Events.stopTransferFirmware() = screenCoroutine {
    dataRepository.stopTransferFirmware()
    // The reset runs after the repository stop call, giving transfer state -1 with 0 of 0 bytes.
    stateManager.updateScreen<FirmwareTransferState> {
        it.copy(
            transferInfo = TransferInfo(
                -1,
                totalSize = 0,
                transferSize = 0
            )
        )
    }
}

fun Events.initFirmwareUpdateValues() = screenCoroutine {
    stateManager.updateScreen<FirmwareTransferState> {
        // Clears both progress records at once, setting the download and transfer sizes to 0 and
        // isDownloaded to false.
        it.copy(
            downLoadInfo = DownLoadInfo(
                true,
                totalSize = 0,
                downloadedSize = 0
            ),
            transferInfo = TransferInfo(
                -1,
                totalSize = 0,
                transferSize = 0
            ),
            isDownloaded = false
        )
    }
}
