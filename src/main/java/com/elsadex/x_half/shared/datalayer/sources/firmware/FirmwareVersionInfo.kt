/*
 * Serializable firmware release record; kotlinx.serialization also encodes the private hash and
 * update-info properties, though outside code cannot read them.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

import kotlinx.serialization.Serializable

@Serializable
data class FirmwareVersionInfo(
    val productName: String,
    val fileName: String,
    val version: String,
    val fileSize: UInt,
    private val shaHash: String,
    val url: String,
    private val fwUpdateInfo: String,
)
