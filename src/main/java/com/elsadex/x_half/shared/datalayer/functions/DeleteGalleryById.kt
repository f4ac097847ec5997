/*
 * Deletes one gallery row by id in two forms. The suspending form catches and logs any exception,
 * while the plain form lets exceptions reach its caller.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.utils.FFLog

suspend fun Repository.deleteGalleryById(galleryId: Int, galleryUri: String) {
    try {
        com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryById(localDb, galleryId)
    } catch (e: Exception) {
        FFLog.d("deleteGalleryById :Exception", "e" + e)
    }
}

fun Repository.deleteGalleryByIdSync(galleryId: Int, galleryUri: String) {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryById(localDb, galleryId)
}
