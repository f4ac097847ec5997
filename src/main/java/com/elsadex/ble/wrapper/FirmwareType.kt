/*
 * Firmware target kinds, each tied to a distinct UShort code from 0x00 through 0x06.
 */
package com.elsadex.ble.wrapper

enum class FirmwareType(val value: UShort) {
    CAMERA_BODY(0x00u),
    LENS(0x01u),
    FLASH(0x02u),
    MOUNT_ADAPTER(0x03u),
    TELE_CONVERTER(0x04u),
    CAMERA_BODY_XAPP(0x05u),
    CAMERA_BODY_CAMERA_MEDIA_INTERNAL_FILE(0x06u),
}
