/*
 * Synchronously reads the connected device name from firmwareManager.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.getConnectDeviceName(): String = firmwareManager.getConnectDeviceName()
