/*
 * Screen state wrapping a list of DeviceItem entries, which may be empty.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BluetoothInitState(val devices: List<DeviceItem>) : ScreenState
