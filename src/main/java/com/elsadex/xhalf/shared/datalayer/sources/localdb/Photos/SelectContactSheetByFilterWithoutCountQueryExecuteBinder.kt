/*
 * Binds only two date strings, gallery_date at index 0 and gallery_date_ at index 1, unlike the
 * count-filtering binder, which also binds three encoded counts.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

class SelectContactSheetByFilterWithoutCountQueryExecuteBinder(private val query: PhotosQueries.SelectContactSheetByFilterWithoutCountQuery) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        var parameterIndex = 0

        statement.bindString(parameterIndex++, this@SelectContactSheetByFilterWithoutCountQueryExecuteBinder.query.gallery_date)
        statement.bindString(parameterIndex++, this@SelectContactSheetByFilterWithoutCountQueryExecuteBinder.query.gallery_date_)
    }
}
