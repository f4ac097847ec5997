/*
 * Builds an Album from eight values by passing them straight to the Album constructor in the same
 * order, and its parameter types match the mapper expected by FilmAlbumByFilterCursorMapper.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import kotlin.jvm.functions.Function8

internal object FilmAlbumByFilterAlbumFactory :
    Function8<Int, String, String, String, Int, String, Int, String, Album> {
    override fun invoke(
        id: Int,
        album_id: String,
        album_name: String,
        album_date__: String,
        film_set: Int,
        album_type: String,
        album_number: Int,
        album_title: String,
    ): Album = Album(
        id,
        album_id,
        album_name,
        album_date__,
        film_set,
        album_type,
        album_number,
        album_title
    )
}
