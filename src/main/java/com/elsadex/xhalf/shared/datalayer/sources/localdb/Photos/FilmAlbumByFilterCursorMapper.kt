/*
 * Reads one album row from SqlCursor at positions 0 to 7 and hands the values to the mapper,
 * decoding columns 0, 4 and 6 from Long to Int through queries.AlbumAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function1

internal class FilmAlbumByFilterCursorMapper<R>(
  private val mapper: (Int, String, String, String, Int, String, Int, String) ->
  R,
  private val queries: PhotosQueries,
) : Function1<SqlCursor, R> {
  /**
   * Any NULL column fails at its !! with NullPointerException; the cursor is read but not
   * advanced.
   */
  override fun invoke(cursor: SqlCursor): R = mapper(
    queries.AlbumAdapter.idAdapter.decode(cursor.getLong(0)!!),
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    queries.AlbumAdapter.film_setAdapter.decode(cursor.getLong(4)!!),
    cursor.getString(5)!!,
    queries.AlbumAdapter.album_numberAdapter.decode(cursor.getLong(6)!!),
    cursor.getString(7)!!
  )
}
