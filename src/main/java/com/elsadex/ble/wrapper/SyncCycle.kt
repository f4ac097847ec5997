/*
 * Sync intervals whose codes equal their names in decimal; for example, 0x003C is 60.
 */
package com.elsadex.ble.wrapper

enum class SyncCycle(val value: UShort) {
    CYCLE_10(0x000Au),
    CYCLE_15(0x000Fu),
    CYCLE_20(0x0014u),
    CYCLE_30(0x001Eu),
    CYCLE_60(0x003Cu),
    CYCLE_120(0x0078u),
    CYCLE_240(0x00F0u),
    CYCLE_480(0x01E0u),
}
