/*
 * Binds gallery_albumId from the held query as a string at parameter index 0; no other index is
 * touched.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class GetGalleryListByAlbumQueryExecuteBinder(private val query: PhotosQueries.GetGalleryListByAlbumQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.query.gallery_albumId)
    }
}
