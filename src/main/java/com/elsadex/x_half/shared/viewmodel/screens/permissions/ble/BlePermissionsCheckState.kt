/*
 * State for the BLE permissions check screen: a loading flag and the active check type.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.ble

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BlePermissionsCheckState(
    val isLoading: Boolean,
    val blePermissionsCheckType: BlePermissionsCheckType,
) : ScreenState
