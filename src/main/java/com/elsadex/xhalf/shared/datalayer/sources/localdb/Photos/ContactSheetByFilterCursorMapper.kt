/*
 * Maps the current row of a contact-sheet filter query, read through SqlCursor, into whatever R
 * the supplied mapper builds. Nineteen columns are read by fixed index: 11 integer columns are
 * taken as Long and decoded to Int by the adapters on queries.GalleryWithThumbnailAdapter, and 8
 * text columns go through as read. The cursor is only read here, never moved.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function1

/**
 * The lambda's 19 parameter types must match the column layout position by position, because
 * invoke passes values purely by index.
 */
internal class ContactSheetByFilterCursorMapper<R>(
  private val mapper: (
    Int,
    Int,
    String,
    String,
    String,
    String,
    String,
    String,
    Int,
    Int,
    String,
    Int,
    Int,
    Int,
    Int,
    Int,
    String,
    Int,
    Int,
  ) -> R,
  private val queries: PhotosQueries,
) : Function1<SqlCursor, R> {
  /**
   * For example, column 11 is read as a Long, decoded by gallery_film_indexAdapter, and becomes
   * the 12th argument; a NULL there or in any other column fails at its !! with
   * NullPointerException.
   */
  override fun invoke(cursor: SqlCursor): R = mapper(
    queries.GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
    queries.GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)!!,
    cursor.getString(6)!!,
    cursor.getString(7)!!,
    queries.GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
    queries.GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
    cursor.getString(10)!!,
    queries.GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
    queries.GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
    queries.GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
    queries.GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
    queries.GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
    cursor.getString(16)!!,
    queries.GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
    queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
  )
}
