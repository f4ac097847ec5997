/*
 * Lists BLE connection outcomes, each with an integer code; the codes skip values, so an entry's
 * value differs from its ordinal.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

enum class BleConnectResult(var value: Int){
    BLE_READY(-1),
    BLE_CONNECTED(3),
    BLE_CONNECT_ERROR(8),
    BLE_PAIRING_ERROR(9),
    BLE_RECONNECT(10),
    BLE_SECONDARY_SEARCHING_NEW_CONNECTING(11),
    BLE_CONNECTED_NEW_CONNECT_ERROR(100),
    BLE_CONNECTED_NEW_PAIRING_ERROR(101)
}
