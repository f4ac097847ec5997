/*
 * Lists the steps of a firmware update, then entries named after FWUpdateState's results. These
 * named entries carry no integer codes of their own.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * Firmware Update State
 */
enum class FirmwareUpdateState {
    REQUESTING,
    WAITING_WLAN_CONNECTION,
    TRANSFERRING,
    COMPLETE,
    FAILED,

    //以下、FWUpdateStateに準ずる
    FW_UPDATE_NG_NO_REASON,
    FW_UPDATE_OK,
    FW_UPDATE_NG_SYSTEM_BUSY,
    FW_UPDATE_NG_BATTERY_LOW,
    FW_UPDATE_NG_PRODUCT_NAME,
    FW_UPDATE_NG_FIRMWARE_FILE_NAME,
    FW_UPDATE_NG_FIRMWARE_FILE_SIZE,
    FW_UPDATE_NG_FIRMWARE_VERSION,
    FW_UPDATE_NG_HIGH_TEMPERATURE,
    FW_UPDATE_NG_NO_MEDIA,
    FW_UPDATE_NG_USER_CANCEL,
    FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA,
}
