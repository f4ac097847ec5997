/*
 * Forwards firmware info removal to firmwareManager, with no database access here.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.deleteFirmwareInfo() {
    firmwareManager.deleteFirmwareInfo()
}
