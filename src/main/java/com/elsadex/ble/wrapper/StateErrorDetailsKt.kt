/*
 * Looks up StateErrorDetails by code; any unlisted value, such as 0x01, gives null.
 */
@file:JvmName("StateErrorDetailsKt")

package com.elsadex.ble.wrapper

fun UShort.toStateErrorDetails(): StateErrorDetails? = StateErrorDetails.entries.firstOrNull { it.value == this }
