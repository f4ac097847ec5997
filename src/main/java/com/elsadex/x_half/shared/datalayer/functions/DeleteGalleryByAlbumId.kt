/*
 * Deletes an album's gallery rows one at a time, reports each URI, then runs an album-wide delete.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun Repository.deleteGalleryByAlbumId(albumId: String,onRemoveImage: ((String) -> Unit)) {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getGalleryByAlbumId(localDb, albumId).forEach {
        // deleteGalleryById logs and swallows failures, so onRemoveImage still runs and the loop
        // continues.
        deleteGalleryById(galleryId = it.gallery_id, galleryUri = it.gallery_uri)
        onRemoveImage.invoke(it.gallery_uri)
    }
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryByAlbumId(localDb, albumId)
}
