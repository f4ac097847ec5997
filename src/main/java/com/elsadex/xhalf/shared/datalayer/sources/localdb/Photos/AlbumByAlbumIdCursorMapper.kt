/*
 * Maps one row of the album-by-id query to a caller-chosen T, reading eight columns in fixed order
 * and decoding three of them from Long to Int through the album adapters.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

internal class AlbumByAlbumIdCursorMapper<T : Any>(
	private val mapper: (Int, String, String, String, Int, String, Int, String) -> T,
	private val queries: PhotosQueries,
) : (SqlCursor) -> T {
	/**
	 * Argument position equals column index; every read uses !!, so a NULL in any column throws.
	 */
	override fun invoke(cursor: SqlCursor): T = mapper(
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
