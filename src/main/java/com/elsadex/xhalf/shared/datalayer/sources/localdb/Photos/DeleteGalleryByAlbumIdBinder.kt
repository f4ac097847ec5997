package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds the album id to the statement that deletes gallery records by album id
 */
class DeleteGalleryByAlbumIdBinder(private val galleryAlbumId: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The album id is the delete statement's only parameter, at index 0.
        statement.bindString(0, this.galleryAlbumId)
    }
}
