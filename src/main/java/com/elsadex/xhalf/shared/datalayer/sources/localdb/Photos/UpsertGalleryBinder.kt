/*
 * Binds the nineteen values of a gallery entry onto a prepared statement at indices 0 to 18. Int
 * fields are converted to Long by the matching adapter in queries.GalleryWithThumbnailAdapter.
 * Strings are bound directly and the image bytes may be null. The values are held from
 * construction and each is written once, in a fixed order, when invoke receives the statement.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class UpsertGalleryBinder(
  private val queries: PhotosQueries,
  private val galleryHandle: Int,
  private val galleryName: String,
  private val galleryDate: String,
  private val galleryType: String,
  private val galleryFormat: String,
  private val galleryImage: ByteArray?,
  private val galleryPath: String,
  private val galleryAlbumId: String,
  private val galleryOrientation: Int,
  private val galleryScale: Int,
  private val galleryKey: String,
  private val galleryFilmIndex: Int,
  private val galleryPixelWidth: Int,
  private val galleryPixelHeight: Int,
  private val galleryPixelWidthThumbnail: Int,
  private val galleryPixelHeightThumbnail: Int,
  private val galleryUri: String,
  private val galleryCount: Int,
  private val galleryIsDownload: Int,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * The index order must match the statement's parameter positions. For instance, galleryHandle is
   * first at 0, while galleryImage, sixth in the bind order, is at 5.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.GalleryWithThumbnailAdapter.gallery_handleAdapter.encode(galleryHandle))
    statement.bindString(1, galleryName)
    statement.bindString(2, galleryDate)
    statement.bindString(3, galleryType)
    statement.bindString(4, galleryFormat)
    // A null image is handed to bindBytes unchanged.
    statement.bindBytes(5, galleryImage)
    statement.bindString(6, galleryPath)
    statement.bindString(7, galleryAlbumId)
    statement.bindLong(8,
        queries.GalleryWithThumbnailAdapter.gallery_orientationAdapter.encode(galleryOrientation))
    statement.bindLong(9, queries.GalleryWithThumbnailAdapter.gallery_scaleAdapter.encode(galleryScale))
    statement.bindString(10, galleryKey)
    statement.bindLong(11,
        queries.GalleryWithThumbnailAdapter.gallery_film_indexAdapter.encode(galleryFilmIndex))
    statement.bindLong(12,
        queries.GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.encode(galleryPixelWidth))
    statement.bindLong(13,
        queries.GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.encode(galleryPixelHeight))
    // The thumbnail dimensions come after the full pixel width and height, at 14 and 15 following
    // 12 and 13.
    statement.bindLong(14,
        queries.GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.encode(galleryPixelWidthThumbnail))
    statement.bindLong(15,
        queries.GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.encode(galleryPixelHeightThumbnail))
    statement.bindString(16, galleryUri)
    statement.bindLong(17, queries.GalleryWithThumbnailAdapter.gallery_countAdapter.encode(galleryCount))
    statement.bindLong(18,
        queries.GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(galleryIsDownload))
  }
}
