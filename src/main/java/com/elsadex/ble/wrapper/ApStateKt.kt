/*
 * Reads only the low four bits, so 0x0012u gives LAUNCHING; unmatched codes give null.
 */
package com.elsadex.ble.wrapper

fun UShort.toApState() : ApState? {
    return ApState.entries.find { it.value == (this and 0x000Fu) }
}
