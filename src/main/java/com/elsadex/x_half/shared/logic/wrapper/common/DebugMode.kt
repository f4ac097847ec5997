package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * Enum specifying debug mode value of camera.
 */
enum class DebugMode(val value:Int) {
    /**
     * These are the raw values for the camera's debug mode setting.
     */
    DEBUG_MODE_OFF(0x0000), /* Debug Mode: O F F */
    DEBUG_MODE_ON(0x0001) /* Debug Mode: O N */
}
