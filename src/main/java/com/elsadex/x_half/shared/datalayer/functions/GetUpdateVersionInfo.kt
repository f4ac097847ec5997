/*
 * Returns the firmware manager's update version info as is, on the caller's thread.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.getUpdateVersionInfo() = firmwareManager.getUpdateVersionInfo()
