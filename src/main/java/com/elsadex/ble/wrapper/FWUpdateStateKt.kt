/*
 * Maps a raw UShort code to its FWUpdateState; an unmatched code gives null.
 */
@file:JvmName("FWUpdateStateKt")

package com.elsadex.ble.wrapper

fun UShort.toFWUpdateState(): FWUpdateState? = FWUpdateState.entries.firstOrNull { it.value == this }
