/*
 * Forwards firmware download cancellation from the repository to firmwareManager.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.cancelDownloadFirmware() {
    firmwareManager.cancelDownloadFirmware()
}
