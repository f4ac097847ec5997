package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Binds the album id to the statement that deletes albums by id
 */
class DeleteAlbumByIdBinder(private val albumId: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Binds to index 0, so the delete statement must have exactly one placeholder.
        statement.bindString(0, this.albumId)
    }
}
