/*
 * Binds gallery_id at index 0 after encoding it with the same gallery_idAdapter the gallery lookup
 * uses, so both lookups bind one encoded id form.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectThumbnailByIdQueryExecuteBinder(private val queries: PhotosQueries, private val query: PhotosQueries.SelectThumbnailByIdQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindLong(0,
                this.queries.GalleryWithThumbnailAdapter.gallery_idAdapter.encode(this.query.gallery_id)
        )
    }
}
