/*
 * Check types for this screen; NOTE is the only value and is the state's default.
 */
package com.elsadex.x_half.shared.viewmodel.screens.permissions.blefinish

enum class BleFinishPermissionsCheckType {
    NOTE,
    ;
}
