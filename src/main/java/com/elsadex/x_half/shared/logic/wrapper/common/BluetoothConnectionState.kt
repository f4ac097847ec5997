package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * BluetoothConnectionState
 * - DISCONNECTED: Disconnected
 * - SEARCHING: Searching
 * - CONNECTING: Connecting
 * - CONNECTED: Connected
 * - SECONDARY_SEARCHING: Secondary searching
 * - SECONDARY_CONNECTING: Secondary connecting
 */

enum class BluetoothConnectionState {
    /**
     * There are no explicit values, so ordinal order is the only ordering. Reordering the
     * constants changes any ordinal-based comparison.
     */
    DISCONNECTED,
    SEARCHING,
    CONNECTING,
    CONNECTED,
    SECONDARY_SEARCHING,
    SECONDARY_CONNECTING
}
