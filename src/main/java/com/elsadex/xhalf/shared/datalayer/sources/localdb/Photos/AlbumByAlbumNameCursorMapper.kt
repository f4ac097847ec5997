/*
 * Maps one row of the album-by-name query to T, decoding columns 0, 4 and 6 from Long to Int
 * through the album adapters.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

internal class AlbumByAlbumNameCursorMapper<T : Any>(
	private val mapper: (Int, String, String, String, Int, String, Int, String) -> T,
	private val queries: PhotosQueries,
) : (SqlCursor) -> T {
	/**
	 * Column order must match the mapper's parameter order; a NULL in any column throws because of
	 * the !! reads.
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
