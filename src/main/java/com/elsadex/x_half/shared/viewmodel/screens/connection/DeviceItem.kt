package com.elsadex.x_half.shared.viewmodel.screens.connection

/**
 * One device listed by the Bluetooth init state; the init starts with none.
 */
class DeviceItem
