package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.startTransferFirmware(
    onWlanConnectPage: () -> Unit,
    onUpdateTransferInfo: (WlanUpdateInfo) -> Unit
){
    // Forwards both callbacks to firmwareManager unchanged.
    firmwareManager.startTransferFirmware(
        onWlanConnectPage,onUpdateTransferInfo
    )
}
