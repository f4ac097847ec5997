/*
 * Encodes the query's gallery_id to Long with gallery_idAdapter from the queries'
 * GalleryWithThumbnailAdapter and binds it at parameter index 0.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectGalleryByIdQueryExecuteBinder(private val queries: PhotosQueries, private val query: PhotosQueries.SelectGalleryByIdQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindLong(0,
                this.queries.GalleryWithThumbnailAdapter.gallery_idAdapter.encode(this.query.gallery_id)
        )
    }
}
