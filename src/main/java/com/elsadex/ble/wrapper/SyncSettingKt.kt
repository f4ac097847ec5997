/*
 * Decodes 0 or 1 to SyncSetting; any other value gives null.
 */
@file:JvmName("SyncSettingKt")

package com.elsadex.ble.wrapper

fun UShort.toSyncSetting(): SyncSetting? = SyncSetting.entries.firstOrNull { it.value == this }
