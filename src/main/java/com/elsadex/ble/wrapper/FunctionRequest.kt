/*
 * Camera modes that can be requested, coded 0x00–0x05, plus 0xFF for stopping the connection.
 */
package com.elsadex.ble.wrapper

enum class FunctionRequest(val value: UShort) {
    MODE_NONE(0x00u),
    MODE_IMAGE_TRANSMISSION(0x01u),
    MODE_LOCATION_INFORMATION_SEARCH(0x02u),
    MODE_CAMERA_INTERNAL_PREVIEW(0x03u),
    MODE_REMOTE_SHOOTING(0x04u),
    MODE_FIRMWARE_UPDATE(0x05u),
    MODE_STOP_CONNECTION(0xFFu),
}
