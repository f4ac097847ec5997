/*
 * Asks the firmware manager whether the firmware at the given uri is already downloaded.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.isFirmwareDownloaded(uri: String): Boolean {
    return firmwareManager.isFirmwareDownloaded(uri)
}
