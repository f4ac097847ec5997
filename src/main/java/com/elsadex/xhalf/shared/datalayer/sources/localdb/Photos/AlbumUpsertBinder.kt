/*
 * Binds seven album values to a prepared statement at positions 0 through 6 when invoked. queries
 * is never bound itself; it only supplies the adapters for the two Int fields.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class AlbumUpsertBinder(
  private val albumId: String,
  private val albumName: String,
  private val albumDate: String,
  private val queries: PhotosQueries,
  private val filmSet: Int,
  private val albumType: String,
  private val albumNumber: Int,
  private val albumTitle: String
) : (SqlPreparedStatement) -> Unit {
  override fun invoke(execute: SqlPreparedStatement) {
    execute.bindString(0, albumId)
    execute.bindString(1, albumName)
    execute.bindString(2, albumDate)
    // filmSet and albumNumber are Ints, so their adapters encode them into the Long that bindLong
    // takes.
    execute.bindLong(3, queries.AlbumAdapter.film_setAdapter.encode(filmSet))
    execute.bindString(4, albumType)
    execute.bindLong(5, queries.AlbumAdapter.album_numberAdapter.encode(albumNumber))
    execute.bindString(6, albumTitle)
  }
}
