package com.elsadex.x_half.shared.logic.wrapper.common

/**
 *  Function Request Enum
 */
enum class FunctionRequest(val value: UShort) {
    /**
     * These are UShort values, and 0x00FF asks the camera to stop the connection.
     */
    FUNCTION_REQUEST_NONE(0x0000u), /* Nothing Request */
    FUNCTION_REQUEST_CAMERA_INTERNAL_PREVIEW(0x0003u), /* CAMERA_INTERNAL_PREVIEW Request */
    FUNCTION_REQUEST_FIRMWARE_UPDATE(0x0005u), /* FIRMWARE UPDATE Request*/
    FUNCTION_REQUEST_STOP_CONNECTION(0x00FFu) /* STOP CONNECTION Request */
}
