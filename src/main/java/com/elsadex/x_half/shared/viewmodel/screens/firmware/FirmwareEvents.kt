package com.elsadex.x_half.shared.viewmodel.screens.firmware

import com.elsadex.x_half.shared.datalayer.sources.firmware.DownLoadInfo
import com.elsadex.x_half.shared.datalayer.sources.firmware.TransferInfo
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer.FirmwareTransferState

/**
 * Does nothing when appState reports no network connection, so the loading flag is never set and
 * no check is started offline.
 */
fun Events.checkFirmwareInfo(isCheckUpdateFSFirmware: Boolean = false, screenFrom: String) {
    if (dataRepository.appState.value.isNetWorkConnect){
        // The lambda is passed as the loading callback; it only sets isFirmwareLoading to true,
        // and nothing here sets it back to false.
        com.elsadex.x_half.shared.datalayer.functions.checkFirmwareInfo(dataRepository, {
            //loading
            dataRepository.appState.updateState {
                copy(isFirmwareLoading = true)
            }
        }, isCheckUpdateFSFirmware, screenFrom)
    }
}
fun Events.cancelDownloadFirmware() = screenCoroutine {
    com.elsadex.x_half.shared.datalayer.functions.cancelDownloadFirmware(dataRepository)
}

fun Events.startTransferFirmware(onWlanConnectPage: () -> Unit) = screenCoroutine {
    // Each progress report is copied into a new TransferInfo so the screen state holds its own
    // value rather than the object passed in.
    com.elsadex.x_half.shared.datalayer.functions.startTransferFirmware(dataRepository, onWlanConnectPage, { transFerInfo ->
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
    com.elsadex.x_half.shared.datalayer.functions.deleteDownloadFile(dataRepository)
}

fun Events.deleteFirmwareInfo() = screenCoroutine {
    com.elsadex.x_half.shared.datalayer.functions.deleteFirmwareInfo(dataRepository)
}

fun Events.stopTransferFirmware() = screenCoroutine {
    com.elsadex.x_half.shared.datalayer.functions.stopTransferFirmware(dataRepository)
    // Runs after the stop call returns, resetting progress to state -1 with zero sizes.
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
        // Resets both progress records and the completion flag in one update: download flag true
        // with zero sizes, transfer state -1 with zero sizes.
        it.copy(
            downLoadInfo = DownLoadInfo(
                true,
                totalSize = 0,
                downloadSize = 0
            ),
            transferInfo = TransferInfo(
                -1,
                totalSize = 0,
                transferSize = 0
            ),
            isDownloadComplete = false
        )
    }
}
