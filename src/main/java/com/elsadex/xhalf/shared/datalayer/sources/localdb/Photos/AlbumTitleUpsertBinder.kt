/*
 * Binds albumTitle at position 0, then albumId at position 1, of the given prepared statement when
 * invoked.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class AlbumTitleUpsertBinder(
  private val albumTitle: String,
  private val albumId: String
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, albumTitle)
    execute.bindString(1, albumId)
  }
}
