/*
 * Binds seven parameters from the held query in order from index 0: three format strings, two date
 * strings, then two download flags encoded to Long by gallery_isDownloadAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectTwoInOneByFilterQueryExecuteBinder(private val query: PhotosQueries.SelectTwoInOneByFilterQuery, private val queries: PhotosQueries) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        var parameterIndex = 0

        // Indexes 0 to 4 receive the formats and dates in the same order the album filter binder
        // uses.
        statement.bindString(parameterIndex++, this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_format)
        statement.bindString(parameterIndex++, this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_format_)
        statement.bindString(parameterIndex++, this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_format__)
        statement.bindString(parameterIndex++, this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_date)
        statement.bindString(parameterIndex++, this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_date_)

        // The download flags take indexes 5 and 6 and pass through the adapter's encode, so their
        // bound Long comes from that adapter.
        statement.bindLong(parameterIndex++,
                this.queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_isDownload)
        )
        statement.bindLong(parameterIndex++,
                this.queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(this@SelectTwoInOneByFilterQueryExecuteBinder.query.gallery_isDownload_)
        )
    }
}
