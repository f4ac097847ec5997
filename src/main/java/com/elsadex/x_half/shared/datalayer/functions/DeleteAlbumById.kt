/*
 * Passes the album id and localDb to Photos.deleteAlbumById, opening the lazy database if this is
 * its first use.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun Repository.deleteAlbumById(albumId: String) {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteAlbumById(localDb, albumId)
}
