/*
 * Binds the gallery path as the single parameter of the delete-by-path statement.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class DeleteGalleryByPathBinder(
	private val galleryPath: String,
) : ((SqlPreparedStatement) -> Unit) {
	override fun invoke(statement: SqlPreparedStatement) {
		// Only one parameter is bound, at index 0.
		statement.bindString(0, galleryPath)
	}
}
