/*
 * Lists WLAN connection outcomes, each tagged with an integer code; the declaration order does not
 * follow the code order.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

enum class WlanConnectResult(var value: Int) {
    WLAN_CONNECT_ERROR(-1),
    WLAN_CONNECTED(0),
    WLAN_START_CONNECT(6),
    WLAN_DISCONNECTING(1),
    REASON_SOCKET_VPN_FAILED(-2),
    WLAN_CONNECT_INIT(-3),
}
