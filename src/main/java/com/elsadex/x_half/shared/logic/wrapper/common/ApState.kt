package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * AP State
 *
 */
enum class ApState(val value: UInt) {
    /**
     * Values start at 0x4000, so this code is not the same as the ordinal.
     */
    NOT_LAUNCHED(0x4000u), /* AP is not launched */
    LAUNCHED(0x4001u), /* AP is launched */
    LAUNCHING(0x4002u), /* AP is launching */
}
