/*
 * Starts a firmware transfer via the firmware manager, passing the callbacks onWlanConnectPage and
 * onUpdateTransferInfo through unchanged.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.sources.firmware.TransferInfo

fun Repository.startTransferFirmware(
    onWlanConnectPage: () -> Unit,
    onUpdateTransferInfo: (TransferInfo) -> Unit
){
    firmwareManager.startTransferFirmware(
        onWlanConnectPage,onUpdateTransferInfo
    )
}
