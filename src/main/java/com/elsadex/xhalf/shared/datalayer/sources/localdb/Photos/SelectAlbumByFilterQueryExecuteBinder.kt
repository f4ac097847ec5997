/*
 * Binds five string filter values from the held query to consecutive statement parameters starting
 * at index 0: three format values first, then two date values.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectAlbumByFilterQueryExecuteBinder(private val query: PhotosQueries.SelectAlbumByFilterQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The post-increment hands out indexes 0 to 4 in line order, so reordering these calls
        // changes which value lands in which placeholder.
        var parameterIndex = 0

        statement.bindString(parameterIndex++, this@SelectAlbumByFilterQueryExecuteBinder.query.gallery_format)
        statement.bindString(parameterIndex++, this@SelectAlbumByFilterQueryExecuteBinder.query.gallery_format_)
        statement.bindString(parameterIndex++, this@SelectAlbumByFilterQueryExecuteBinder.query.gallery_format__)
        statement.bindString(parameterIndex++, this@SelectAlbumByFilterQueryExecuteBinder.query.gallery_date)
        statement.bindString(parameterIndex++, this@SelectAlbumByFilterQueryExecuteBinder.query.gallery_date_)
    }
}
