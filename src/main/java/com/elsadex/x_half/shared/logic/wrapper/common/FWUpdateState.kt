/*
 * Maps firmware update results to integer codes, where 0x0001 means success and each other code
 * names a reason the update was refused.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

/**
 *  Firmware Update State
 */
enum class FWUpdateState(val value: Int) {
    /**
     * Zero is a failure with no given reason, not success.
     */
    FW_UPDATE_NG_NO_REASON(0x0000),
    FW_UPDATE_OK(0x0001),
    FW_UPDATE_NG_SYSTEM_BUSY(0x0010),
    FW_UPDATE_NG_BATTERY_LOW(0x0040),
    FW_UPDATE_NG_PRODUCT_NAME(0x0050),
    FW_UPDATE_NG_FIRMWARE_FILE_NAME(0x0060),
    FW_UPDATE_NG_FIRMWARE_FILE_SIZE(0x0070),
    FW_UPDATE_NG_FIRMWARE_VERSION(0x0080),
    FW_UPDATE_NG_HIGH_TEMPERATURE(0x0090),
    FW_UPDATE_NG_NO_MEDIA(0x00A0),
    FW_UPDATE_NG_USER_CANCEL(0x0100),
    FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA(0x0200),
}
