/*
 * The two kinds of BLE permissions check, carried from params into screen state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.ble

enum class BlePermissionsCheckType {
    NOTE,
    PAIRING,
}
