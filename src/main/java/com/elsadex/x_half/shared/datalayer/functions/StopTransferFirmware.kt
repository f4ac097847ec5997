/*
 * Stops a firmware transfer by delegating to the firmware manager; pairs with
 * startTransferFirmware.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.stopTransferFirmware(){
    firmwareManager.stopTransferFirmware()
}
