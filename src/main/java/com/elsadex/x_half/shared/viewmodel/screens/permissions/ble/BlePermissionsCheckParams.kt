/*
 * Serializable parameters for the BLE permissions check screen, holding only the check type that
 * init copies into state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.ble

import com.elsadex.x_half.shared.viewmodel.ScreenParams

import kotlinx.serialization.Serializable

@Serializable
data class BlePermissionsCheckParams constructor(
    val blePermissionsCheckType: BlePermissionsCheckType,
) : ScreenParams
