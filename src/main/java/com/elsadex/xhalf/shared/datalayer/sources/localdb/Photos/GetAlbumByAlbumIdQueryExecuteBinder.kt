/*
 * Binds the query's album_id string to parameter index 0 of the prepared statement and binds
 * nothing else.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class GetAlbumByAlbumIdQueryExecuteBinder(private val query: PhotosQueries.GetAlbumByAlbumIdQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.query.album_id)
    }
}
