/*
 * On/off sync switch, coded as UShort 0x00 for OFF and 0x01 for ON.
 */
package com.elsadex.ble.wrapper

enum class SyncSetting(val value: UShort) {
    OFF(0x00u),
    ON(0x01u);
}
