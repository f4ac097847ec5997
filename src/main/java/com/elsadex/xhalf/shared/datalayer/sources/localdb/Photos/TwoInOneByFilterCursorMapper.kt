/*
 * Converts one filtered gallery row into a caller-defined T. It pulls 19 positional columns from
 * the cursor and decodes the Long-backed columns into their typed wrappers using
 * queries.GalleryWithThumbnailAdapter. All values go, in the same order as the columns, into the
 * single mapper call. The column layout and adapter set match the by-id gallery mapper field for
 * field, so the same mapper lambda shape serves both.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

/**
 * Position matters: mapper argument n is built from cursor column n. Columns 2–7, 10 and 16 go
 * through unchanged as Strings, and the other eleven columns are decoded from Long.
 */
internal class TwoInOneByFilterCursorMapper<T : Any>(
  private val mapper: (
    gallery_id: GalleryId,
    gallery_handle: GalleryHandle,
    gallery_name: String,
    gallery_date: String,
    camera_maker: String,
    camera_model: String,
    lens_model: String,
    aperture: String,
    gallery_orientation: GalleryOrientation,
    gallery_scale: GalleryScale,
    shooting_time: String,
    gallery_film_index: GalleryFilmIndex,
    gallery_pixelWidth: GalleryPxWidth,
    gallery_pixelHeight: GalleryPxHeight,
    gallery_pixelWidthThumbnail: GalleryThumbPxWidth,
    gallery_pixelHeightThumbnail: GalleryThumbPxHeight,
    group_id: String,
    gallery_count: GalleryCount,
    gallery_isDownload: GalleryIsDownload
) -> T,
  private val queries: PhotosQueries
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T {
    // The adapters are read from queries anew for each row rather than held in fields, so they
    // reflect the current queries instance at the time of the call.
    val gallery_idAdapter = queries.GalleryWithThumbnailAdapter.gallery_idAdapter
    val gallery_handleAdapter = queries.GalleryWithThumbnailAdapter.gallery_handleAdapter
    val gallery_orientationAdapter = queries.GalleryWithThumbnailAdapter.gallery_orientationAdapter
    val gallery_scaleAdapter = queries.GalleryWithThumbnailAdapter.gallery_scaleAdapter
    val gallery_film_indexAdapter = queries.GalleryWithThumbnailAdapter.gallery_film_indexAdapter
    val gallery_pixelWidthAdapter = queries.GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter
    val gallery_pixelHeightAdapter = queries.GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter
    val gallery_pixelWidthThumbnailAdapter = queries.GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter
    val gallery_pixelHeightThumbnailAdapter = queries.GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter
    val gallery_countAdapter = queries.GalleryWithThumbnailAdapter.gallery_countAdapter
    val gallery_isDownloadAdapter = queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter
    // Each column read ends in !!, so any null column throws NullPointerException and mapper never
    // sees a partial row. For example, a null gallery_count at column 17 aborts the whole row even
    // after columns 0–16 have been read.
    return mapper(
      gallery_idAdapter.decode(cursor.getLong(0)!!),
      gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      gallery_countAdapter.decode(cursor.getLong(17)!!),
      gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }
}
