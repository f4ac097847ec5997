/*
 * Suspends while firmwareManager reports the connected device version, with no withRepoContext
 * wrapper.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun Repository.getConnectDeviceVersion(): String =
    firmwareManager.getConnectDeviceVersion()
