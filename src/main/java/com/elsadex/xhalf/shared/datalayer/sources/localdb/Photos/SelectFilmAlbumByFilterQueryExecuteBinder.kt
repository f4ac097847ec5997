/*
 * Binds two album date strings at indexes 0 and 1, then three album numbers at 2, 3 and 4, each
 * encoded to Long by album_numberAdapter on the queries' AlbumAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectFilmAlbumByFilterQueryExecuteBinder(private val query: PhotosQueries.SelectFilmAlbumByFilterQuery, private val queries: PhotosQueries) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        var parameterIndex = 0

        statement.bindString(parameterIndex++, this@SelectFilmAlbumByFilterQueryExecuteBinder.query.album_date)
        statement.bindString(parameterIndex++, this@SelectFilmAlbumByFilterQueryExecuteBinder.query.album_date_)
        // All three numbers go through the same adapter's encode before binding, so the stored
        // Long depends on that adapter.
        statement.bindLong(parameterIndex++,
                this.queries.AlbumAdapter.album_numberAdapter.encode(this@SelectFilmAlbumByFilterQueryExecuteBinder.query.album_number)
        )
        statement.bindLong(parameterIndex++,
                this.queries.AlbumAdapter.album_numberAdapter.encode(this@SelectFilmAlbumByFilterQueryExecuteBinder.query.album_number_)
        )
        statement.bindLong(parameterIndex++,
                this.queries.AlbumAdapter.album_numberAdapter.encode(this@SelectFilmAlbumByFilterQueryExecuteBinder.query.album_number__)
        )
    }
}
