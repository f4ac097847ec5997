/*
 * Returns the firmware manager's update info as is, on the caller's thread.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.getUpdateInfo() = firmwareManager.getUpdateInfo()
