/*
 * Holds one storage volume's save target, availability, free bytes and name.
 */
package com.elsadex.x_half.shared.datalayer.objects

data class StorageVolumeInfo(
    val target: SaveLocationTarget,
    val isAvailable: Boolean,
    val freeSpaceInBytes: Long,
    val volumeName: String
)
