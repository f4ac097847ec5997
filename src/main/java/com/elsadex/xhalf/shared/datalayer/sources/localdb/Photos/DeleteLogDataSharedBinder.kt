/*
 * Binds the uuid as the single parameter of the statement deleting shared log data.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class DeleteLogDataSharedBinder(
	private val uuid: String,
) : ((SqlPreparedStatement) -> Unit) {
	override fun invoke(statement: SqlPreparedStatement) {
		statement.bindString(0, uuid)
	}
}
