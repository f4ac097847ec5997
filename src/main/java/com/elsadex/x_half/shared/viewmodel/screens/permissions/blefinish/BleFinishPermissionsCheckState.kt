/*
 * Screen state that the init callback replaces by copy, clearing isLoading and setting the check
 * type.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish

import com.elsadex.x_half.shared.viewmodel.ScreenState

data class BleFinishPermissionsCheckState(
    val isLoading: Boolean = false,
    val bleFinishPermissionsCheckType: BleFinishPermissionsCheckType = BleFinishPermissionsCheckType.NOTE,
) : ScreenState
