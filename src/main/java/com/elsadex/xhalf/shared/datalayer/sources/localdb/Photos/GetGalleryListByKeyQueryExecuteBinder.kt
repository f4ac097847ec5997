/*
 * Binds gallery_key from the held query as a string at parameter index 0 and binds nothing else.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class GetGalleryListByKeyQueryExecuteBinder(private val query: PhotosQueries.GetGalleryListByKeyQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.query.gallery_key)
    }
}
