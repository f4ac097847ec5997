/*
 * Binds gallery_type from the held query as a string at parameter index 0 and leaves every other
 * index unbound.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class GetGalleryListByGalleryTypeQueryExecuteBinder(private val query: PhotosQueries.GetGalleryListByGalleryTypeQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.query.gallery_type)
    }
}
