/*
 * Binds five parameters from the held query starting at index 0: two date strings, then three
 * count values, each encoded to Long by gallery_countAdapter on the queries'
 * GalleryWithThumbnailAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectContactSheetByFilterQueryExecuteBinder(private val query: PhotosQueries.SelectContactSheetByFilterQuery, private val queries: PhotosQueries) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Each post-increment yields the next index, so the dates take 0 and 1 and the counts take
        // 2, 3 and 4.
        var parameterIndex = 0

        statement.bindString(parameterIndex++, this@SelectContactSheetByFilterQueryExecuteBinder.query.gallery_date)
        statement.bindString(parameterIndex++, this@SelectContactSheetByFilterQueryExecuteBinder.query.gallery_date_)
        // Counts are passed through the adapter's encode rather than bound directly, so the bound
        // Long is whatever that adapter produces.
        statement.bindLong(parameterIndex++,
                this.queries.GalleryWithThumbnailAdapter.gallery_countAdapter.encode(this@SelectContactSheetByFilterQueryExecuteBinder.query.gallery_count)
        )
        statement.bindLong(parameterIndex++,
                this.queries.GalleryWithThumbnailAdapter.gallery_countAdapter.encode(this@SelectContactSheetByFilterQueryExecuteBinder.query.gallery_count_)
        )
        statement.bindLong(parameterIndex++,
                this.queries.GalleryWithThumbnailAdapter.gallery_countAdapter.encode(this@SelectContactSheetByFilterQueryExecuteBinder.query.gallery_count__)
        )
    }
}
