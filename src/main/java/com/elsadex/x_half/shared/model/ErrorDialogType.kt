/*
 * Three-constant enum without fields; declaration order sets each constant's ordinal.
 */
package com.elsadex.x_half.shared.model

enum class ErrorDialogType {
    None,
    BleSettingErrorCommunication,
    BleSettingsErrorBusy,
}
