/*
 * Two kinds of WLAN permission check, with CONNECT as the state's default.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan

enum class WlanPermissionsCheckType {
    CONNECT, TRANSFER
}
