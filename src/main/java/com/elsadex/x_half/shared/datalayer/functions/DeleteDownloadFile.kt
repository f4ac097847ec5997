/*
 * Forwards download file removal to the repository's firmwareManager.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.deleteDownloadFile() {
    firmwareManager.deleteDownloadFile()
}
