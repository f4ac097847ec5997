/*
 * Reads and writes the Photos database's LogDataShared, Album, GalleryWithThumbnail and Camera
 * tables through a SqlDriver, and clears the Setting table. Each read returns a SQLDelight Query
 * that binds its arguments when it is executed, runs its SQL and turns each cursor row into a
 * caller-chosen value through a mapper. Column adapters convert the stored Longs to Int on the way
 * out and back on the way in. Each write runs its statement on the driver and then calls
 * notifyQueries with a table name. That reaches the listeners that Query objects register under
 * the same name, so a query that re-runs sees the change. The fixed cursor positions in each
 * mapper must match the column order of its SELECT.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Holds one column adapter per table. Each Int column is stored as a Long: it passes through its
 * adapter's encode when bound and through decode when read, so the same adapter must serve both
 * directions for values to round-trip. The driver, the transaction block and notifyQueries come
 * from TransacterImpl.
 */
public class PhotosQueries(
  driver: SqlDriver,
  private val CameraAdapter: Camera.Adapter,
  private val AlbumAdapter: Album.Adapter,
  private val SettingAdapter: Setting.Adapter,
  private val GalleryWithThumbnailAdapter: GalleryWithThumbnail.Adapter,
  private val LogDataSharedAdapter: LogDataShared.Adapter,
) : TransacterImpl(driver) {
  /**
   * Returns every LogDataShared row, read by position. Index 0 is the id, decoded through
   * _idAdapter, and indices 1 to 4 are strings. Because the SQL is SELECT *, those positions
   * follow the table's declared column order, and a NULL in any of them makes !! throw. The Query
   * listens on LogDataShared, so both upsertLogDataShared and deleteLogDataShared notify it.
   */
  public fun <T : Any> getLogDataShared(mapper: (
    id: Int,
    activity_record_data: String,
    activity_record_file_name: String,
    uuid: String,
    camera_list: String,
  ) -> T): Query<T> = Query(-1570325844, arrayOf("LogDataShared"), driver, "Photos.sq",
      "getLogDataShared", """SELECT * FROM LogDataShared""") { cursor ->
    mapper(
      LogDataSharedAdapter._idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!
    )
  }

  /**
   * SELECT * ties indices 0 to 7 to the table's declared column order, so adding or moving a
   * column shifts every index. Every column is NOT NULL; a NULL would make `!!` throw a
   * NullPointerException.
   */
  public fun <T : Any> getAllAlbumList(mapper: (
    id: Int,
    album_id: String,
    album_name: String,
    album_date: String,
    film_set: Int,
    album_type: String,
    album_number: Int,
    album_title: String,
  ) -> T): Query<T> = Query(-1148843949, arrayOf("Album"), driver, "Photos.sq", "getAllAlbumList", """SELECT * FROM Album""") { cursor ->
    mapper(
      AlbumAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      AlbumAdapter.film_setAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      AlbumAdapter.album_numberAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!
    )
  }

  /**
   * Reads the Album rows whose album_id equals the argument, using the same eight positional
   * columns as getAllAlbumList; the SQL and its binding live in GetAlbumByAlbumIdQuery. Text
   * equality is exact under SQLite's default collation, so 'A1' does not match 'a1'. More than one
   * row can come back unless the schema keeps album_id unique.
   */
  public fun <T : Any> getAlbumByAlbumId(album_id: String, mapper: (
    id: Int,
    album_id: String,
    album_name: String,
    album_date: String,
    film_set: Int,
    album_type: String,
    album_number: Int,
    album_title: String,
  ) -> T): Query<T> = GetAlbumByAlbumIdQuery(album_id) { cursor ->
    mapper(
      AlbumAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      AlbumAdapter.film_setAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      AlbumAdapter.album_numberAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!
    )
  }

  /**
   * Convenience overload that builds Album objects from the values the generic mapper receives.
   */
  public fun getAlbumByAlbumId(album_id: String): Query<Album> = getAlbumByAlbumId(album_id) {
      // The row's album_id is named album_id_ so that it does not shadow the function's album_id
      // parameter; Album receives the value read from the row.
      id, album_id_, album_name, album_date, film_set, album_type, album_number, album_title ->
    Album(
      id,
      album_id_,
      album_name,
      album_date,
      film_set,
      album_type,
      album_number,
      album_title
    )
  }

  /**
   * Works like getAlbumByAlbumId but matches on album_name, with the binding in
   * GetAlbumByAlbumNameQuery. When no row matches, executeAsOneOrNull returns null, while
   * executeAsOne throws; executeAsOneOrNull also throws when several albums share the name.
   */
  public fun <T : Any> getAlbumByAlbumName(album_name: String, mapper: (
    id: Int,
    album_id: String,
    album_name: String,
    album_date: String,
    film_set: Int,
    album_type: String,
    album_number: Int,
    album_title: String,
  ) -> T): Query<T> = GetAlbumByAlbumNameQuery(album_name) { cursor ->
    mapper(
      AlbumAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      AlbumAdapter.film_setAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      AlbumAdapter.album_numberAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!
    )
  }

  /**
   * Overload that wraps each row in an Album. The lambda names the column album_name_ so it does
   * not shadow the album_name argument, which means the row's value, not the search term, is
   * stored.
   */
  public fun getAlbumByAlbumName(album_name: String): Query<Album> = getAlbumByAlbumName(album_name) {
      id, album_id, album_name_, album_date, film_set, album_type, album_number, album_title ->
    Album(
      id,
      album_id,
      album_name_,
      album_date,
      film_set,
      album_type,
      album_number,
      album_title
    )
  }

  /**
   * Lists every GalleryWithThumbnail row with 19 named columns instead of SELECT *, leaving out
   * gallery_image, so rows read here carry no image bytes; selectThumbnailById returns those
   * separately. Indices 0 to 18 follow this SELECT list, not the table's order: gallery_id is 0
   * and gallery_isDownload is 18. Adding a column means adding it to the SELECT, the mapper
   * signature and the cursor reads, all at the same position.
   */
  public fun <T : Any> getAllGalleryList(mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> T): Query<T> = Query(-1366211018, arrayOf("GalleryWithThumbnail"), driver, "Photos.sq",
      "getAllGalleryList", """SELECT gallery_id,gallery_handle,gallery_name,gallery_date,gallery_type,gallery_format,gallery_path,gallery_albumId ,gallery_orientation ,gallery_scale,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail""") { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * SELECT * ties indices 0 to 27 to Camera's declared column order. Only
   * inscription_serial_number may be null. A NULL camera_thubnail throws.
   */
  public fun <T : Any> getAllCameraList(mapper: (
    camera_name: String,
    camera_ssid: String,
    camera_wifi_state: Int,
    camera_bt_state: Int,
    camera_thubnail: ByteArray,
    camera_create_date: String,
    filter_enabled: Boolean,
    filter_start_date: String,
    filter_end_date: String,
    filter_date_capture: Int,
    filter_mark: Int,
    filter_scale: Int,
    filter_folders: String,
    filter_protected: Int,
    filter_exceptProtected: Int,
    filter_imageType_single: Int,
    filter_imageType_two_in_one: Int,
    filter_imageType_roll_movie: Int,
    filter_fileType_jpeg: Int,
    filter_fileType_mp4: Int,
    filter_fileType_mov: Int,
    serial_number: String,
    y_number: String,
    fw_version: String,
    pairing_date_time: Int,
    model_name: String,
    is_security_required: Boolean,
    inscription_serial_number: String?,
  ) -> T): Query<T> = Query(1892232573, arrayOf("Camera"), driver, "Photos.sq", "getAllCameraList",
      """SELECT * FROM Camera""") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      CameraAdapter.camera_wifi_stateAdapter.decode(cursor.getLong(2)!!),
      CameraAdapter.camera_bt_stateAdapter.decode(cursor.getLong(3)!!),
      cursor.getBytes(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      CameraAdapter.filter_date_captureAdapter.decode(cursor.getLong(9)!!),
      CameraAdapter.filter_markAdapter.decode(cursor.getLong(10)!!),
      CameraAdapter.filter_scaleAdapter.decode(cursor.getLong(11)!!),
      cursor.getString(12)!!,
      CameraAdapter.filter_protectedAdapter.decode(cursor.getLong(13)!!),
      CameraAdapter.filter_exceptProtectedAdapter.decode(cursor.getLong(14)!!),
      CameraAdapter.filter_imageType_singleAdapter.decode(cursor.getLong(15)!!),
      CameraAdapter.filter_imageType_two_in_oneAdapter.decode(cursor.getLong(16)!!),
      CameraAdapter.filter_imageType_roll_movieAdapter.decode(cursor.getLong(17)!!),
      CameraAdapter.filter_fileType_jpegAdapter.decode(cursor.getLong(18)!!),
      CameraAdapter.filter_fileType_mp4Adapter.decode(cursor.getLong(19)!!),
      CameraAdapter.filter_fileType_movAdapter.decode(cursor.getLong(20)!!),
      cursor.getString(21)!!,
      cursor.getString(22)!!,
      cursor.getString(23)!!,
      CameraAdapter.pairing_date_timeAdapter.decode(cursor.getLong(24)!!),
      cursor.getString(25)!!,
      cursor.getBoolean(26)!!,
      cursor.getString(27)
    )
  }

  /**
   * Returns the rows whose gallery_key equals the argument, decoded with the same 19 positions as
   * getAllGalleryList. GetGalleryListByKeyQuery's SELECT lists the columns in that same order,
   * which is what keeps gallery_key at index 10. Every column read with !! must be non-NULL, or
   * the read throws.
   */
  public fun <T : Any> getGalleryListByKey(gallery_key: String, mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> T): Query<T> = GetGalleryListByKeyQuery(gallery_key) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Returns the gallery rows whose gallery_albumId equals the argument, using the shared 19-column
   * mapping. deleteGalleryByAlbumId removes exactly this set of rows.
   */
  public fun <T : Any> getGalleryListByAlbum(gallery_albumId: String, mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> T): Query<T> = GetGalleryListByAlbumQuery(gallery_albumId) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Filters on the exact gallery_type text. The query listens on the whole GalleryWithThumbnail
   * table, so its listeners hear of any write to that table, including writes that change no
   * matching row.
   */
  public fun <T : Any> getGalleryListByGalleryType(gallery_type: String, mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> T): Query<T> = GetGalleryListByGalleryTypeQuery(gallery_type) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Looks up rows by gallery_id. The id is encoded through gallery_idAdapter before binding, so
   * the argument is compared with the stored Long as a number. Listeners also hear of deletes by
   * path or by album that remove this row.
   */
  public fun <T : Any> selectGalleryById(gallery_id: Int, mapper: (
    gallery_id: Int,
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) -> T): Query<T> = SelectGalleryByIdQuery(gallery_id) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Reads only gallery_image for the given id and returns the raw bytes; there is no mapper
   * overload. upsertGallery is the only method in this class that writes this column. A NULL image
   * makes !! throw, and an unknown id gives an empty result rather than an error.
   */
  public fun selectThumbnailById(gallery_id: Int): Query<ByteArray> =
      SelectThumbnailByIdQuery(gallery_id) { cursor ->
    cursor.getBytes(0)!!
  }

  /**
   * MAX over gallery_date compares text, not dates, so the result is chronological only when dates
   * are stored in a sortable form. For example, '2023-11-02' sorts above '2023-01-05', but
   * '9/1/2023' sorts above '10/1/2023'. On an empty table the aggregate still returns one row
   * whose value is NULL, which is why Max_Date is nullable and read without !!.
   */
  public fun <T : Any> selectMaxDateFromGallery(mapper: (Max_Date: String?) -> T): Query<T> = Query(1246253089,
      arrayOf("GalleryWithThumbnail"), driver, "Photos.sq", "selectMaxDateFromGallery", """SELECT MAX(gallery_date) AS "Max Date" FROM GalleryWithThumbnail""") { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Overload that wraps the single value in SelectMaxDateFromGallery. The alias "Max Date"
   * contains a space, and the mapper receives it as Max_Date.
   */
  public fun selectMaxDateFromGallery(): Query<SelectMaxDateFromGallery> = selectMaxDateFromGallery {
      Max_Date ->
    SelectMaxDateFromGallery(
      Max_Date
    )
  }

  /**
   * Same as the maximum query but uses MIN. An empty table gives NULL, and a one-row table gives
   * that row's date as both the minimum and the maximum. Passed as the two bounds of an inclusive
   * BETWEEN, this minimum and the maximum admit every stored gallery_date.
   */
  public fun <T : Any> selectMinDateFromGallery(mapper: (Min_Date: String?) -> T): Query<T> = Query(-1796749,
      arrayOf("GalleryWithThumbnail"), driver, "Photos.sq", "selectMinDateFromGallery", """SELECT MIN(gallery_date) AS "Min Date" FROM GalleryWithThumbnail""") { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the minimum in SelectMinDateFromGallery. A null Min_Date has to be handled before it is
   * used as a bound, because the filter methods take non-null Strings.
   */
  public fun selectMinDateFromGallery(): Query<SelectMinDateFromGallery> = selectMinDateFromGallery {
      Min_Date ->
    SelectMinDateFromGallery(
      Min_Date
    )
  }

  /**
   * Returns the latest album_date by text order. It listens on Album rather than
   * GalleryWithThumbnail, so gallery writes do not notify it.
   */
  public fun <T : Any> selectMaxDateFromAlbum(mapper: (Max_Date: String?) -> T): Query<T> = Query(250822398,
      arrayOf("Album"), driver, "Photos.sq", "selectMaxDateFromAlbum", """SELECT MAX(album_date) AS "Max Date" FROM Album""") { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the nullable maximum album date in SelectMaxDateFromAlbum.
   */
  public fun selectMaxDateFromAlbum(): Query<SelectMaxDateFromAlbum> = selectMaxDateFromAlbum {
      Max_Date ->
    SelectMaxDateFromAlbum(
      Max_Date
    )
  }

  /**
   * Returns the earliest album_date by text order, or NULL when Album is empty. Together with the
   * maximum it forms an inclusive range that admits every album date when passed to
   * selectFilmAlbumByFilter.
   */
  public fun <T : Any> selectMinDateFromAlbum(mapper: (Min_Date: String?) -> T): Query<T> = Query(186953936,
      arrayOf("Album"), driver, "Photos.sq", "selectMinDateFromAlbum", """SELECT MIN(album_date) AS "Min Date" FROM Album""") { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the nullable minimum album date in SelectMinDateFromAlbum.
   */
  public fun selectMinDateFromAlbum(): Query<SelectMinDateFromAlbum> = selectMinDateFromAlbum {
      Min_Date ->
    SelectMinDateFromAlbum(
      Min_Date
    )
  }

  /**
   * Returns gallery rows whose gallery_format equals any of the three values and whose
   * gallery_date lies between the two bounds, both ends included. Repeating a format filters on
   * fewer formats, since a duplicate in the OR matches the same rows. If the lower bound sorts
   * above the upper, nothing matches. Example: formats 'A','A','B' with bounds '2024-01-01' and
   * '2024-01-31' keep an 'A' row dated '2024-01-15' but drop one dated '2024-01-31 08:00', because
   * that text sorts after the upper bound.
   */
  public fun <T : Any> selectAlbumByFilter(
    gallery_format: String,
    gallery_format_: String,
    gallery_format__: String,
    gallery_date: String,
    gallery_date_: String,
    mapper: (
      gallery_id: Int,
      gallery_handle: Int,
      gallery_name: String,
      gallery_date: String,
      gallery_type: String,
      gallery_format: String,
      gallery_path: String,
      gallery_albumId: String,
      gallery_orientation: Int,
      gallery_scale: Int,
      gallery_key: String,
      gallery_film_index: Int,
      gallery_pixelWidth: Int,
      gallery_pixelHeight: Int,
      gallery_pixelWidthThumbnail: Int,
      gallery_pixelHeightThumbnail: Int,
      gallery_uri: String,
      gallery_count: Int,
      gallery_isDownload: Int,
    ) -> T,
  ): Query<T> = SelectAlbumByFilterQuery(gallery_format, gallery_format_, gallery_format__,
      gallery_date, gallery_date_) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Adds a third test to selectAlbumByFilter's format and date conditions: gallery_isDownload must
   * equal one of two values, each encoded through gallery_isDownloadAdapter. Passing the same
   * value twice admits only that value, and two different values admit both. The seven arguments
   * bind to placeholders 0 to 6 in this order: formats, then dates, then download states.
   */
  public fun <T : Any> selectTwoInOneByFilter(
    gallery_format: String,
    gallery_format_: String,
    gallery_format__: String,
    gallery_date: String,
    gallery_date_: String,
    gallery_isDownload: Int,
    gallery_isDownload_: Int,
    mapper: (
      gallery_id: Int,
      gallery_handle: Int,
      gallery_name: String,
      gallery_date: String,
      gallery_type: String,
      gallery_format: String,
      gallery_path: String,
      gallery_albumId: String,
      gallery_orientation: Int,
      gallery_scale: Int,
      gallery_key: String,
      gallery_film_index: Int,
      gallery_pixelWidth: Int,
      gallery_pixelHeight: Int,
      gallery_pixelWidthThumbnail: Int,
      gallery_pixelHeightThumbnail: Int,
      gallery_uri: String,
      gallery_count: Int,
      gallery_isDownload: Int,
    ) -> T,
  ): Query<T> = SelectTwoInOneByFilterQuery(gallery_format, gallery_format_, gallery_format__,
      gallery_date, gallery_date_, gallery_isDownload, gallery_isDownload_) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Returns Album rows whose album_date lies inclusively between the first two arguments and whose
   * album_number equals any of the other three. The SQL is SELECT *, so the mapper depends on
   * Album's declared column order, just as getAllAlbumList does. The query listens only on Album.
   */
  public fun <T : Any> selectFilmAlbumByFilter(
    album_date: String,
    album_date_: String,
    album_number: Int,
    album_number_: Int,
    album_number__: Int,
    mapper: (
      id: Int,
      album_id: String,
      album_name: String,
      album_date: String,
      film_set: Int,
      album_type: String,
      album_number: Int,
      album_title: String,
    ) -> T,
  ): Query<T> = SelectFilmAlbumByFilterQuery(album_date, album_date_, album_number, album_number_,
      album_number__) { cursor ->
    mapper(
      AlbumAdapter.idAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      AlbumAdapter.film_setAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      AlbumAdapter.album_numberAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!
    )
  }

  /**
   * Overload that builds Album objects. The lambda uses album_date_0 and album_number_0 because
   * album_date_ and album_number_ are already argument names, so the stored values come from each
   * row and not from the filter.
   */
  public fun selectFilmAlbumByFilter(
    album_date: String,
    album_date_: String,
    album_number: Int,
    album_number_: Int,
    album_number__: Int,
  ): Query<Album> = selectFilmAlbumByFilter(album_date, album_date_, album_number, album_number_,
      album_number__) { id, album_id, album_name, album_date_0, film_set, album_type, album_number_0,
      album_title ->
    Album(
      id,
      album_id,
      album_name,
      album_date_0,
      film_set,
      album_type,
      album_number_0,
      album_title
    )
  }

  /**
   * Filters gallery rows by an inclusive date range and by a gallery_count equal to one of three
   * values, each encoded through gallery_countAdapter. For example, counts 2, 2, 4 admit rows with
   * count 2 or 4 and drop rows with count 3. Unlike selectAlbumByFilter, it does not test
   * gallery_format.
   */
  public fun <T : Any> selectContactSheetByFilter(
    gallery_date: String,
    gallery_date_: String,
    gallery_count: Int,
    gallery_count_: Int,
    gallery_count__: Int,
    mapper: (
      gallery_id: Int,
      gallery_handle: Int,
      gallery_name: String,
      gallery_date: String,
      gallery_type: String,
      gallery_format: String,
      gallery_path: String,
      gallery_albumId: String,
      gallery_orientation: Int,
      gallery_scale: Int,
      gallery_key: String,
      gallery_film_index: Int,
      gallery_pixelWidth: Int,
      gallery_pixelHeight: Int,
      gallery_pixelWidthThumbnail: Int,
      gallery_pixelHeightThumbnail: Int,
      gallery_uri: String,
      gallery_count: Int,
      gallery_isDownload: Int,
    ) -> T,
  ): Query<T> = SelectContactSheetByFilterQuery(gallery_date, gallery_date_, gallery_count,
      gallery_count_, gallery_count__) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Keeps only the date-range test of selectContactSheetByFilter, so every gallery_count passes.
   * With the results of selectMinDateFromGallery and selectMaxDateFromGallery as bounds, it
   * returns every row in the table.
   */
  public fun <T : Any> selectContactSheetByFilterWithoutCount(
    gallery_date: String,
    gallery_date_: String,
    mapper: (
      gallery_id: Int,
      gallery_handle: Int,
      gallery_name: String,
      gallery_date: String,
      gallery_type: String,
      gallery_format: String,
      gallery_path: String,
      gallery_albumId: String,
      gallery_orientation: Int,
      gallery_scale: Int,
      gallery_key: String,
      gallery_film_index: Int,
      gallery_pixelWidth: Int,
      gallery_pixelHeight: Int,
      gallery_pixelWidthThumbnail: Int,
      gallery_pixelHeightThumbnail: Int,
      gallery_uri: String,
      gallery_count: Int,
      gallery_isDownload: Int,
    ) -> T,
  ): Query<T> = SelectContactSheetByFilterWithoutCountQuery(gallery_date, gallery_date_) { cursor ->
    mapper(
      GalleryWithThumbnailAdapter.gallery_idAdapter.decode(cursor.getLong(0)!!),
      GalleryWithThumbnailAdapter.gallery_handleAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      GalleryWithThumbnailAdapter.gallery_orientationAdapter.decode(cursor.getLong(8)!!),
      GalleryWithThumbnailAdapter.gallery_scaleAdapter.decode(cursor.getLong(9)!!),
      cursor.getString(10)!!,
      GalleryWithThumbnailAdapter.gallery_film_indexAdapter.decode(cursor.getLong(11)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.decode(cursor.getLong(12)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.decode(cursor.getLong(13)!!),
      GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.decode(cursor.getLong(14)!!),
      GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.decode(cursor.getLong(15)!!),
      cursor.getString(16)!!,
      GalleryWithThumbnailAdapter.gallery_countAdapter.decode(cursor.getLong(17)!!),
      GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.decode(cursor.getLong(18)!!)
    )
  }

  /**
   * Deletes the LogDataShared rows whose uuid equals the argument. It has no transaction block of
   * its own, so inside a caller's transaction it commits or rolls back with that transaction. A
   * uuid that matches no row deletes nothing, but listeners are still notified.
   */
  public fun deleteLogDataShared(uuid: String) {
    driver.execute(1352939897, """DELETE FROM LogDataShared WHERE uuid = ?""", 1) {
      bindString(0, uuid)
    }
    // Runs only after execute has returned; if execute throws, no notice is sent.
    notifyQueries(1352939897) { emit ->
      emit("LogDataShared")
    }
  }

  /**
   * Removes the row with this gallery_id, its gallery_image included. The id goes through
   * gallery_idAdapter.encode, as it does in selectGalleryById, so the same Int finds the same row
   * in both.
   */
  public fun deleteGalleryById(gallery_id: Int) {
    driver.execute(-283046358, """DELETE FROM GalleryWithThumbnail WHERE gallery_id = ?""", 1) {
      bindLong(0, GalleryWithThumbnailAdapter.gallery_idAdapter.encode(gallery_id))
    }
    notifyQueries(-283046358) { emit ->
      emit("GalleryWithThumbnail")
    }
  }

  /**
   * Deletes every gallery row whose gallery_path equals the argument exactly; if several rows
   * share the path, all of them are removed.
   */
  public fun deleteGalleryByPath(gallery_path: String) {
    driver.execute(-1424401036, """DELETE FROM GalleryWithThumbnail WHERE gallery_path = ?""", 1) {
      bindString(0, gallery_path)
    }
    notifyQueries(-1424401036) { emit ->
      emit("GalleryWithThumbnail")
    }
  }

  /**
   * Deletes all gallery rows of one album by gallery_albumId. The statement names only
   * GalleryWithThumbnail and notifies only its listeners; the Album row is removed through
   * deleteAlbumById.
   */
  public fun deleteGalleryByAlbumId(gallery_albumId: String) {
    driver.execute(-183240645, """DELETE FROM GalleryWithThumbnail WHERE gallery_albumId = ?""",
        1) { bindString(0, gallery_albumId) }
    notifyQueries(-183240645) { emit ->
      emit("GalleryWithThumbnail")
    }
  }

  /**
   * Deletes the Camera rows whose serial_number matches the argument; upsertCameraFilter uses the
   * same column as its key.
   */
  public fun deleteCameraById(serial_number: String) {
    driver.execute(1926898673, """DELETE FROM Camera WHERE serial_number = ?""", 1) {
      bindString(0, serial_number)
    }
    notifyQueries(1926898673) { emit ->
      emit("Camera")
    }
  }

  /**
   * Deletes Album rows by the album_id text, not by the integer id column. Album listeners are
   * notified, including those of the album date queries.
   */
  public fun deleteAlbumById(album_id: String) {
    driver.execute(1207304263, """DELETE FROM Album WHERE album_id = ?""", 1) {
      bindString(0, album_id)
    }
    notifyQueries(1207304263) { emit ->
      emit("Album")
    }
  }

  /**
   * Empties the Setting table. The statement has no parameters, so execute gets a count of 0 and
   * no binder. No Query in this class listens on Setting.
   */
  public fun deleteAllSettings() {
    driver.execute(-819713846, """DELETE FROM Setting""", 0)
    notifyQueries(-819713846) { emit ->
      emit("Setting")
    }
  }

  /**
   * Removes every Camera row. Afterwards getAllCameraList yields nothing, and the UPDATE methods
   * that have no WHERE clause change nothing.
   */
  public fun deleteAllCamera() {
    driver.execute(51129740, """DELETE FROM Camera""", 0)
    notifyQueries(51129740) { emit ->
      emit("Camera")
    }
  }

  /**
   * Writes one LogDataShared row with INSERT OR REPLACE. id is not in the column list, so the
   * table supplies it. Whether a second call with the same uuid replaces the row or adds another
   * depends on the table's uniqueness constraints, because REPLACE acts only on a conflict.
   */
  public fun upsertLogDataShared(
    activity_record_data: String,
    activity_record_file_name: String,
    uuid: String,
    camera_list: String,
  ) {
    // The statement runs inside transaction, which rolls back and rethrows if execute fails; the
    // notice below is then never reached.
    transaction {
      driver.execute(-1200013594,
          "INSERT OR REPLACE INTO LogDataShared(activity_record_data,activity_record_file_name,uuid,camera_list)\n    VALUES( ?, ?, ?, ?)",
          4) {
        bindString(0, activity_record_data)
        bindString(1, activity_record_file_name)
        bindString(2, uuid)
        bindString(3, camera_list)
      }
    }
    // Called after the transaction block has closed. Outside any enclosing transaction,
    // TransacterImpl notifies the LogDataShared listeners at once; inside one, it holds the notice
    // until the outermost transaction commits.
    notifyQueries(673610869) { emit ->
      emit("LogDataShared")
    }
  }

  /**
   * Writes a full Camera row of 28 values with INSERT OR REPLACE. Ints pass through their
   * CameraAdapter encoders, the two Booleans through bindBoolean, the thumbnail as a blob, and
   * inscription_serial_number may be null. On a uniqueness conflict SQLite deletes the old row
   * before inserting, so every column, the filter settings included, takes the values given here
   * rather than keeping the old ones.
   */
  public fun upsertCamera(
    camera_name: String,
    camera_ssid: String,
    camera_wifi_state: Int,
    camera_bt_state: Int,
    camera_thubnail: ByteArray,
    camera_create_date: String,
    filter_enabled: Boolean,
    filter_start_date: String,
    filter_end_date: String,
    filter_date_capture: Int,
    filter_mark: Int,
    filter_scale: Int,
    filter_folders: String,
    filter_protected: Int,
    filter_exceptProtected: Int,
    filter_imageType_single: Int,
    filter_imageType_two_in_one: Int,
    filter_imageType_roll_movie: Int,
    filter_fileType_jpeg: Int,
    filter_fileType_mp4: Int,
    filter_fileType_mov: Int,
    serial_number: String,
    y_number: String,
    fw_version: String,
    pairing_date_time: Int,
    model_name: String,
    is_security_required: Boolean,
    inscription_serial_number: String?,
  ) {
    // A failure inside the block rolls back and rethrows, so notifyQueries below is skipped.
    transaction {
      // The column list follows the table's declared order, as SELECT * returns it. Bind indices
      // follow this list: 28 placeholders, bound as 0 to 27.
      driver.execute(898900724,
          "INSERT OR REPLACE INTO Camera(camera_name,camera_ssid,camera_wifi_state,\n    camera_bt_state,camera_thubnail,camera_create_date,filter_enabled,filter_start_date,filter_end_date,filter_date_capture,filter_mark,filter_scale, filter_folders, filter_protected, filter_exceptProtected,filter_imageType_single,filter_imageType_two_in_one,filter_imageType_roll_movie,filter_fileType_jpeg,filter_fileType_mp4,filter_fileType_mov,serial_number,y_number,fw_version,pairing_date_time,model_name,is_security_required, inscription_serial_number)\n    VALUES( ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
          28) {
        bindString(0, camera_name)
        bindString(1, camera_ssid)
        // The Wi-Fi and Bluetooth states are stored as Longs through their adapters;
        // getAllCameraList decodes them with the same adapters at indices 2 and 3.
        bindLong(2, CameraAdapter.camera_wifi_stateAdapter.encode(camera_wifi_state))
        bindLong(3, CameraAdapter.camera_bt_stateAdapter.encode(camera_bt_state))
        // The thumbnail is bound as a blob and read back with getBytes at index 4; a ByteArray
        // cannot be null here, so the column is always written.
        bindBytes(4, camera_thubnail)
        bindString(5, camera_create_date)
        // Booleans use bindBoolean here and getBoolean in getAllCameraList, with no adapter in
        // between.
        bindBoolean(6, filter_enabled)
        bindString(7, filter_start_date)
        bindString(8, filter_end_date)
        bindLong(9, CameraAdapter.filter_date_captureAdapter.encode(filter_date_capture))
        bindLong(10, CameraAdapter.filter_markAdapter.encode(filter_mark))
        bindLong(11, CameraAdapter.filter_scaleAdapter.encode(filter_scale))
        bindString(12, filter_folders)
        bindLong(13, CameraAdapter.filter_protectedAdapter.encode(filter_protected))
        bindLong(14, CameraAdapter.filter_exceptProtectedAdapter.encode(filter_exceptProtected))
        bindLong(15, CameraAdapter.filter_imageType_singleAdapter.encode(filter_imageType_single))
        bindLong(16,
            CameraAdapter.filter_imageType_two_in_oneAdapter.encode(filter_imageType_two_in_one))
        bindLong(17,
            CameraAdapter.filter_imageType_roll_movieAdapter.encode(filter_imageType_roll_movie))
        bindLong(18, CameraAdapter.filter_fileType_jpegAdapter.encode(filter_fileType_jpeg))
        bindLong(19, CameraAdapter.filter_fileType_mp4Adapter.encode(filter_fileType_mp4))
        bindLong(20, CameraAdapter.filter_fileType_movAdapter.encode(filter_fileType_mov))
        bindString(21, serial_number)
        bindString(22, y_number)
        bindString(23, fw_version)
        bindLong(24, CameraAdapter.pairing_date_timeAdapter.encode(pairing_date_time))
        bindString(25, model_name)
        bindBoolean(26, is_security_required)
        // The only nullable bind in this statement: a null inscription_serial_number is stored as
        // NULL, and getAllCameraList reads it back as null without !!.
        bindString(27, inscription_serial_number)
      }
    }
    // Notifies Camera listeners, such as queries from getAllCameraList, once the write has run.
    notifyQueries(1663503363) { emit ->
      emit("Camera")
    }
  }

  /**
   * Updates the filter columns of the Camera row whose serial_number matches. It never inserts, so
   * with no matching row nothing changes, though listeners are still notified. filter_mark is not
   * in the SET list and keeps its stored value; every other filter column is overwritten.
   */
  public fun upsertCameraFilter(
    filter_enabled: Boolean,
    filter_start_date: String,
    filter_end_date: String,
    filter_date_capture: Int,
    filter_scale: Int,
    filter_folders: String,
    filter_protected: Int,
    filter_exceptProtected: Int,
    filter_imageType_single: Int,
    filter_imageType_two_in_one: Int,
    filter_imageType_roll_movie: Int,
    filter_fileType_jpeg: Int,
    filter_fileType_mp4: Int,
    filter_fileType_mov: Int,
    serial_number: String,
  ) {
    // Fifteen placeholders: the fourteen SET values bind to 0 through 13, and the WHERE key binds
    // last, at 14.
    transaction {
      driver.execute(386307660,
          "UPDATE Camera SET filter_enabled = ?,filter_start_date = ?,filter_end_date = ? ,filter_date_capture = ? ,filter_scale = ? ,\n    filter_folders = ?, filter_protected = ?, filter_exceptProtected = ?,\n    filter_imageType_single =? ,filter_imageType_two_in_one = ? ,filter_imageType_roll_movie = ? ,\n    filter_fileType_jpeg = ?, filter_fileType_mp4 = ?, filter_fileType_mov = ? WHERE serial_number = ?",
          15) {
        bindBoolean(0, filter_enabled)
        bindString(1, filter_start_date)
        bindString(2, filter_end_date)
        bindLong(3, CameraAdapter.filter_date_captureAdapter.encode(filter_date_capture))
        bindLong(4, CameraAdapter.filter_scaleAdapter.encode(filter_scale))
        bindString(5, filter_folders)
        bindLong(6, CameraAdapter.filter_protectedAdapter.encode(filter_protected))
        bindLong(7, CameraAdapter.filter_exceptProtectedAdapter.encode(filter_exceptProtected))
        bindLong(8, CameraAdapter.filter_imageType_singleAdapter.encode(filter_imageType_single))
        bindLong(9,
            CameraAdapter.filter_imageType_two_in_oneAdapter.encode(filter_imageType_two_in_one))
        bindLong(10,
            CameraAdapter.filter_imageType_roll_movieAdapter.encode(filter_imageType_roll_movie))
        bindLong(11, CameraAdapter.filter_fileType_jpegAdapter.encode(filter_fileType_jpeg))
        bindLong(12, CameraAdapter.filter_fileType_mp4Adapter.encode(filter_fileType_mp4))
        bindLong(13, CameraAdapter.filter_fileType_movAdapter.encode(filter_fileType_mov))
        // The binding order has to follow the placeholders, so serial_number comes last even
        // though it is what picks the row.
        bindString(14, serial_number)
      }
    }
    notifyQueries(281965915) { emit ->
      emit("Camera")
    }
  }

  /**
   * Sets camera_wifi_state on every Camera row, as the UPDATE has no WHERE clause. With an empty
   * table nothing is written; with two cameras, both get the same value.
   */
  public fun upsertCameraWlanState(camera_wifi_state: Int) {
    transaction {
      driver.execute(-992560163, """UPDATE Camera SET camera_wifi_state = ?""", 1) {
        bindLong(0, CameraAdapter.camera_wifi_stateAdapter.encode(camera_wifi_state))
      }
    }
    notifyQueries(-1998795988) { emit ->
      emit("Camera")
    }
  }

  /**
   * Works like upsertCameraWlanState, but writes camera_bt_state through camera_bt_stateAdapter,
   * again on every Camera row.
   */
  public fun upsertCameraBTState(camera_bt_state: Int) {
    transaction {
      driver.execute(-930175315, """UPDATE Camera SET camera_bt_state = ?""", 1) {
        bindLong(0, CameraAdapter.camera_bt_stateAdapter.encode(camera_bt_state))
      }
    }
    notifyQueries(271657468) { emit ->
      emit("Camera")
    }
  }

  /**
   * Overwrites camera_ssid in all Camera rows. No row is inserted, so the call has an effect only
   * once upsertCamera has stored at least one camera.
   */
  public fun upsertCameraSSID(camera_ssid: String) {
    transaction {
      driver.execute(632738351, """UPDATE Camera SET camera_ssid = ?""", 1) {
        bindString(0, camera_ssid)
      }
    }
    notifyQueries(554847742) { emit ->
      emit("Camera")
    }
  }

  /**
   * Stores an album from seven values and leaves id to the table. film_set and album_number pass
   * through AlbumAdapter encoders that match the decoders used by every Album read in this class.
   */
  public fun upsertAlbum(
    album_id: String,
    album_name: String,
    album_date: String,
    film_set: Int,
    album_type: String,
    album_number: Int,
    album_title: String,
  ) {
    transaction {
      // On a uniqueness conflict, INSERT OR REPLACE deletes the old row and inserts a new one.
      // id is not listed, so the table supplies it.
      driver.execute(-1440776894,
          "INSERT OR REPLACE INTO Album(album_id,album_name,album_date,film_set,album_type,album_number,album_title)\n    VALUES(?, ?, ?, ?, ?, ?,?)",
          7) {
        bindString(0, album_id)
        bindString(1, album_name)
        bindString(2, album_date)
        // Encoded here and decoded by film_setAdapter at index 4 in the Album reads, so both sides
        // must use the same adapter.
        bindLong(3, AlbumAdapter.film_setAdapter.encode(film_set))
        bindString(4, album_type)
        // album_number is the value that selectFilmAlbumByFilter compares with its three encoded
        // arguments.
        bindLong(5, AlbumAdapter.album_numberAdapter.encode(album_number))
        bindString(6, album_title)
      }
    }
    // Notifies Album listeners, which include the album date queries and the film album filter.
    notifyQueries(-1748983343) { emit ->
      emit("Album")
    }
  }

  /**
   * Stores a gallery row of 19 values, including gallery_image, which the list reads leave out and
   * only selectThumbnailById returns. gallery_id is not listed, so the table supplies it. If a
   * uniqueness constraint is hit, INSERT OR REPLACE removes the conflicting row, and the
   * replacement takes whatever id the table assigns, not necessarily the old one.
   */
  public fun upsertGallery(
    gallery_handle: Int,
    gallery_name: String,
    gallery_date: String,
    gallery_type: String,
    gallery_format: String,
    gallery_image: ByteArray,
    gallery_path: String,
    gallery_albumId: String,
    gallery_orientation: Int,
    gallery_scale: Int,
    gallery_key: String,
    gallery_film_index: Int,
    gallery_pixelWidth: Int,
    gallery_pixelHeight: Int,
    gallery_pixelWidthThumbnail: Int,
    gallery_pixelHeightThumbnail: Int,
    gallery_uri: String,
    gallery_count: Int,
    gallery_isDownload: Int,
  ) {
    // A failure inside the block rolls back and rethrows, and listeners are not notified.
    transaction {
      driver.execute(-1537304347,
          "INSERT OR REPLACE INTO GalleryWithThumbnail(gallery_handle,gallery_name,gallery_date,gallery_type,gallery_format,gallery_image,gallery_path,gallery_albumId,gallery_orientation,gallery_scale, gallery_key,  gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail,gallery_uri,gallery_count,gallery_isDownload)\n    VALUES( ?,?,?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?)",
          19) {
        // The bind order is not the read order. gallery_handle binds at 0 but is read at 1,
        // because reads put gallery_id first. From gallery_path on, the image at index 5 makes up
        // the difference, so indices 6 to 18 are the same on both sides.
        bindLong(0, GalleryWithThumbnailAdapter.gallery_handleAdapter.encode(gallery_handle))
        bindString(1, gallery_name)
        bindString(2, gallery_date)
        bindString(3, gallery_type)
        bindString(4, gallery_format)
        // The image blob is written only here; no UPDATE in this class changes it.
        bindBytes(5, gallery_image)
        bindString(6, gallery_path)
        bindString(7, gallery_albumId)
        bindLong(8, GalleryWithThumbnailAdapter.gallery_orientationAdapter.encode(gallery_orientation))
        bindLong(9, GalleryWithThumbnailAdapter.gallery_scaleAdapter.encode(gallery_scale))
        bindString(10, gallery_key)
        bindLong(11, GalleryWithThumbnailAdapter.gallery_film_indexAdapter.encode(gallery_film_index))
        bindLong(12, GalleryWithThumbnailAdapter.gallery_pixelWidthAdapter.encode(gallery_pixelWidth))
        bindLong(13, GalleryWithThumbnailAdapter.gallery_pixelHeightAdapter.encode(gallery_pixelHeight))
        bindLong(14,
            GalleryWithThumbnailAdapter.gallery_pixelWidthThumbnailAdapter.encode(gallery_pixelWidthThumbnail))
        bindLong(15,
            GalleryWithThumbnailAdapter.gallery_pixelHeightThumbnailAdapter.encode(gallery_pixelHeightThumbnail))
        bindString(16, gallery_uri)
        bindLong(17, GalleryWithThumbnailAdapter.gallery_countAdapter.encode(gallery_count))
        // gallery_isDownload is the value that selectTwoInOneByFilter tests against its two
        // arguments.
        bindLong(18, GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(gallery_isDownload))
      }
    }
    // Reaches the listeners of every gallery query in this class, the thumbnail and date queries
    // included.
    notifyQueries(-716682700) { emit ->
      emit("GalleryWithThumbnail")
    }
  }

  /**
   * Changes album_title on the Album rows whose album_id matches. Unlike upsertAlbum it inserts
   * nothing, so an unknown album_id leaves the table unchanged.
   */
  public fun upsertAlbumTitle(album_title: String, album_id: String) {
    transaction {
      // The title binds first and the key second, matching the order of the two placeholders in
      // the SQL.
      driver.execute(-1315213064, """UPDATE Album SET album_title = ? WHERE album_id = ?""", 2) {
        bindString(0, album_title)
        bindString(1, album_id)
      }
    }
    notifyQueries(1710361351) { emit ->
      emit("Album")
    }
  }

  /**
   * Query subclass behind getAlbumByAlbumId that carries album_id and supplies its own listener
   * wiring and execution. The constructor's mapper converts one row; execute receives the mapper
   * that walks the cursor and gathers the results.
   */
  private inner class GetAlbumByAlbumIdQuery<out T : Any>(
    public val album_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the name Album, the same name the Album writes pass to notifyQueries, which
     * is how those writes reach this listener.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Album", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Album", listener = listener)
    }

    /**
     * Binds the stored album_id again on every execution, so the same Query object can re-run
     * after a change notice.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(227571051, """SELECT * FROM Album WHERE album_id = ?""", mapper, 1) {
      bindString(0, album_id)
    }

    /**
     * Appears whenever the query is printed, including in the error that executeAsOne raises on an
     * empty result.
     */
    override fun toString(): String = "Photos.sq:getAlbumByAlbumId"
  }

  /**
   * Same structure as GetAlbumByAlbumIdQuery, but matches on album_name; it also listens on Album.
   */
  private inner class GetAlbumByAlbumNameQuery<out T : Any>(
    public val album_name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Album", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Album", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-347402533, """SELECT * FROM Album WHERE album_name = ?""", mapper, 1) {
      bindString(0, album_name)
    }

    override fun toString(): String = "Photos.sq:getAlbumByAlbumName"
  }

  /**
   * Backs getGalleryListByKey; it listens on GalleryWithThumbnail and binds gallery_key as its
   * only parameter.
   */
  private inner class GetGalleryListByKeyQuery<out T : Any>(
    public val gallery_key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    /**
     * The mapper's indices 0 to 18 rely on the column order of this SELECT. Its spacing differs
     * from the other gallery SELECTs, but the order is the same.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(474172191, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path,gallery_albumId ,gallery_orientation,gallery_scale,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE gallery_key = ?""",
        mapper, 1) {
      bindString(0, gallery_key)
    }

    override fun toString(): String = "Photos.sq:getGalleryListByKey"
  }

  /**
   * Backs getGalleryListByAlbum and binds gallery_albumId as text.
   */
  private inner class GetGalleryListByAlbumQuery<out T : Any>(
    public val gallery_albumId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(403897135, """SELECT gallery_id,gallery_handle,gallery_name,gallery_date,gallery_type,gallery_format,gallery_path,gallery_albumId ,gallery_orientation ,gallery_scale,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE gallery_albumId = ?""",
        mapper, 1) {
      bindString(0, gallery_albumId)
    }

    override fun toString(): String = "Photos.sq:getGalleryListByAlbum"
  }

  /**
   * Backs getGalleryListByGalleryType and binds gallery_type as text.
   */
  private inner class GetGalleryListByGalleryTypeQuery<out T : Any>(
    public val gallery_type: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-116560276, """SELECT gallery_id,gallery_handle,gallery_name,gallery_date,gallery_type,gallery_format,gallery_path,gallery_albumId ,gallery_orientation ,gallery_scale,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE gallery_type = ?""",
        mapper, 1) {
      bindString(0, gallery_type)
    }

    override fun toString(): String = "Photos.sq:getGalleryListByGalleryType"
  }

  /**
   * Backs selectGalleryById; its one parameter is an Int that execute encodes before binding.
   */
  private inner class SelectGalleryByIdQuery<out T : Any>(
    public val gallery_id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1170887225, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path, gallery_albumId,gallery_orientation ,gallery_scale ,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE gallery_id = ?""",
        mapper, 1) {
      // Encoded the same way deleteGalleryById binds this column, so a given Int selects and
      // deletes the same row.
      bindLong(0, GalleryWithThumbnailAdapter.gallery_idAdapter.encode(gallery_id))
    }

    override fun toString(): String = "Photos.sq:selectGalleryById"
  }

  /**
   * Backs selectThumbnailById. Its SELECT returns the single gallery_image column, so the mapper
   * reads index 0 as bytes.
   */
  private inner class SelectThumbnailByIdQuery<out T : Any>(
    public val gallery_id: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1866507667, """SELECT gallery_image FROM GalleryWithThumbnail WHERE gallery_id = ?""",
        mapper, 1) {
      bindLong(0, GalleryWithThumbnailAdapter.gallery_idAdapter.encode(gallery_id))
    }

    override fun toString(): String = "Photos.sq:selectThumbnailById"
  }

  /**
   * Holds the three formats and two dates for selectAlbumByFilter and binds them in that order.
   */
  private inner class SelectAlbumByFilterQuery<out T : Any>(
    public val gallery_format: String,
    public val gallery_format_: String,
    public val gallery_format__: String,
    public val gallery_date: String,
    public val gallery_date_: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    /**
     * The parentheses group the three format tests before AND, so the date range applies to all
     * three. Without them, AND binds tighter than OR and would apply only to the third format.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1381907213, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path, gallery_albumId,gallery_orientation ,gallery_scale ,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE (gallery_format= ? OR gallery_format= ? OR gallery_format= ?) AND (gallery_date BETWEEN ? AND ?)""",
        mapper, 5) {
      bindString(0, gallery_format)
      bindString(1, gallery_format_)
      bindString(2, gallery_format__)
      bindString(3, gallery_date)
      bindString(4, gallery_date_)
    }

    override fun toString(): String = "Photos.sq:selectAlbumByFilter"
  }

  /**
   * Holds the seven values of selectTwoInOneByFilter; the two download states stay Ints until they
   * are encoded at bind time.
   */
  private inner class SelectTwoInOneByFilterQuery<out T : Any>(
    public val gallery_format: String,
    public val gallery_format_: String,
    public val gallery_format__: String,
    public val gallery_date: String,
    public val gallery_date_: String,
    public val gallery_isDownload: Int,
    public val gallery_isDownload_: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    /**
     * Three parenthesized groups joined by AND: a row must pass the format, date and download
     * tests together.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1792101135, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path, gallery_albumId,gallery_orientation ,gallery_scale ,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE (gallery_format= ? OR gallery_format= ? OR gallery_format= ?) AND (gallery_date BETWEEN ? AND ?) AND (gallery_isDownload = ? OR gallery_isDownload = ?)""",
        mapper, 7) {
      bindString(0, gallery_format)
      bindString(1, gallery_format_)
      bindString(2, gallery_format__)
      bindString(3, gallery_date)
      bindString(4, gallery_date_)
      // Both download values go through the adapter of the stored column, so they are compared
      // with the encoded Long.
      bindLong(5, GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(gallery_isDownload))
      bindLong(6,
          GalleryWithThumbnailAdapter.gallery_isDownloadAdapter.encode(gallery_isDownload_))
    }

    override fun toString(): String = "Photos.sq:selectTwoInOneByFilter"
  }

  /**
   * Holds the date range and the three album numbers for selectFilmAlbumByFilter, and listens on
   * Album.
   */
  private inner class SelectFilmAlbumByFilterQuery<out T : Any>(
    public val album_date: String,
    public val album_date_: String,
    public val album_number: Int,
    public val album_number_: Int,
    public val album_number__: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Album", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Album", listener = listener)
    }

    /**
     * Uses SELECT *, unlike the gallery filters, so the mapper depends on Album's declared column
     * order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(96252751, """SELECT * FROM Album WHERE (album_date BETWEEN ? AND ?) AND (album_number = ? OR album_number = ? OR album_number = ?)""",
        mapper, 5) {
      bindString(0, album_date)
      bindString(1, album_date_)
      // Each album number is encoded with album_numberAdapter, as upsertAlbum does when it writes
      // the column.
      bindLong(2, AlbumAdapter.album_numberAdapter.encode(album_number))
      bindLong(3, AlbumAdapter.album_numberAdapter.encode(album_number_))
      bindLong(4, AlbumAdapter.album_numberAdapter.encode(album_number__))
    }

    override fun toString(): String = "Photos.sq:selectFilmAlbumByFilter"
  }

  /**
   * Holds the date range and the three counts for selectContactSheetByFilter.
   */
  private inner class SelectContactSheetByFilterQuery<out T : Any>(
    public val gallery_date: String,
    public val gallery_date_: String,
    public val gallery_count: Int,
    public val gallery_count_: Int,
    public val gallery_count__: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    /**
     * The count tests are parenthesized so the date range applies to every count choice. The dates
     * bind at 0 and 1, and the counts at 2 to 4.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(173357209, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path, gallery_albumId,gallery_orientation ,gallery_scale ,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE (gallery_date BETWEEN ? AND ?) AND (gallery_count = ? OR gallery_count = ? OR gallery_count = ?)""",
        mapper, 5) {
      bindString(0, gallery_date)
      bindString(1, gallery_date_)
      bindLong(2, GalleryWithThumbnailAdapter.gallery_countAdapter.encode(gallery_count))
      bindLong(3, GalleryWithThumbnailAdapter.gallery_countAdapter.encode(gallery_count_))
      bindLong(4, GalleryWithThumbnailAdapter.gallery_countAdapter.encode(gallery_count__))
    }

    override fun toString(): String = "Photos.sq:selectContactSheetByFilter"
  }

  /**
   * Backs selectContactSheetByFilterWithoutCount and holds only the two date bounds.
   */
  private inner class SelectContactSheetByFilterWithoutCountQuery<out T : Any>(
    public val gallery_date: String,
    public val gallery_date_: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GalleryWithThumbnail", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GalleryWithThumbnail", listener = listener)
    }

    /**
     * Two parameters: the inclusive lower and upper gallery_date bounds, compared as text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(109251680, """SELECT gallery_id,gallery_handle,gallery_name, gallery_date, gallery_type, gallery_format,gallery_path, gallery_albumId,gallery_orientation ,gallery_scale ,gallery_key, gallery_film_index, gallery_pixelWidth ,gallery_pixelHeight ,gallery_pixelWidthThumbnail ,gallery_pixelHeightThumbnail ,gallery_uri ,gallery_count ,gallery_isDownload FROM GalleryWithThumbnail WHERE (gallery_date BETWEEN ? AND ?)""",
        mapper, 2) {
      bindString(0, gallery_date)
      bindString(1, gallery_date_)
    }

    override fun toString(): String = "Photos.sq:selectContactSheetByFilterWithoutCount"
  }
}
