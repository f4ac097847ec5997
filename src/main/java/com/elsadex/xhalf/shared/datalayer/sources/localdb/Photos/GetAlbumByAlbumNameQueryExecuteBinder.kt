/*
 * Binds the held query's album_name string to parameter index 0 of the prepared statement; no
 * other parameter is bound here.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class GetAlbumByAlbumNameQueryExecuteBinder(private val query: PhotosQueries.GetAlbumByAlbumNameQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this@GetAlbumByAlbumNameQueryExecuteBinder.query.album_name)
    }
}
