/*
 * Serializable screen parameters carrying the check type that the init callback copies into the
 * screen state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class BleFinishPermissionsCheckParams(
    val bleFinishPermissionsCheckType: BleFinishPermissionsCheckType,
) : ScreenParams
