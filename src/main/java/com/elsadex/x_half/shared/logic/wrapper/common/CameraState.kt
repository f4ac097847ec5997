package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * Camera State
 *
 */
enum class CameraState(val value: Int) {
    /**
     * The codes are sparse: 0x0005, 0x0006, 0x0008 to 0x000C and 0x000E have no constant.
     */
    CAMERA_STATE_NORMAL(0x0000), /* Normal state */
    CAMERA_STATE_ERROR_TERMINATED(0x0001), /* Unexpected error */
    CAMERA_STATE_WRONG_PROPERTY_VALUE(0x0002), /* Wrong property value */
    CAMERA_STATE_UNSUPPORTED_PROPERTY(0x0003), /* Unsupported property */
    CAMERA_STATE_REQUEST_SKIPPED(0x0004), /* Dropped press of Shutter */
    CAMERA_STATE_JPEG_COMPRESSION_ERROR(0x0007), /* JPEG compressing error */
    CAMERA_STATE_CARD_ERROR(0x000D), /* Card error */
    CAMERA_STATE_NO_MEDIA(0x000F) /* No media in the slot */
}
