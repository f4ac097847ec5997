/*
 * Converts one gallery-with-thumbnail row into a caller-defined RT by handing nineteen positional
 * columns to a mapping lambda. Integer fields are fetched as Long and decoded to Int through the
 * adapters on queries.GalleryWithThumbnailAdapter. Text fields are forwarded as read, so the
 * result keeps the query's column order.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

/**
 * As a function type from SqlCursor to RT, an instance can be passed straight to a query. Its
 * mapper receives the decoded row, and queries provides only the adapters used during decoding.
 */
internal class GalleryListByGalleryTypeCursorMapper<out RT : Any>(
  private val mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_shootdate: String,
    gallery_camerakind: String,
    gallery_lensid: String,
    gallery_framingrate: String,
    gallery_filesize: String,
    gallery_filmsimulation: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_imageId: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_filePathThumbnail: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> RT,
  private val queries: PhotosQueries,
) : (SqlCursor) -> RT  {
  /**
   * Positions are fixed: for example, index 11 is read as Long, decoded by
   * gallery_film_indexAdapter and passed as gallery_film_index. Changing the selected column order
   * would misplace values. A NULL in any of the nineteen columns makes its !! throw
   * NullPointerException, and mapper is never called for that row.
   */
  public override fun invoke(cursor: SqlCursor): RT = mapper(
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
    queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!),
  )
}
