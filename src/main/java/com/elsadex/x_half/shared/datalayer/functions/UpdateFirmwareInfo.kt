/*
 * Only delegates checkFirmwareInfo to the firmware manager, forwarding the failure callback, Wi-Fi
 * flag and screen name.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.checkFirmwareInfo(
    deleteFileFailed :() ->Unit,
    isWifiMode : Boolean,
    screenFrom:String
) {
    firmwareManager.checkFirmwareInfo(deleteFileFailed, isWifiMode, screenFrom)
}
