/*
 * Camera access point states, each paired with its numeric code.
 */
package com.elsadex.ble.wrapper

enum class ApState(val value: UShort) {
    NOT_LAUNCHED(0x00u),
    LAUNCHED(0x01u),
    LAUNCHING(0x02u);
}
