/*
 * Finds the SyncCycle with a matching code; any other value, such as 45, gives null.
 */
@file:JvmName("SyncCycleKt")

package com.elsadex.ble.wrapper

fun UShort.toSyncCycle(): SyncCycle? = SyncCycle.entries.firstOrNull { it.value == this }
