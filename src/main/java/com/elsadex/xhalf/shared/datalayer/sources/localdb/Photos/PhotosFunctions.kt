/*
 * Wraps LocalDb's photosQueries in plain functions for the camera, album, gallery and shared-log
 * tables. Reads map rows through generated constructors such as ::Gallery, and writes go through
 * upsert queries keyed as each function states. The filter functions turn the UI's checkboxes and
 * optional date range into query arguments: galleryDateRange fills a missing range from the oldest
 * and newest stored dates, and filmCounts fills three count slots. An empty table makes a filter
 * function return an empty list without running its filter query.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import mylocal.db.LocalDb

/** Stored gallery_format values, one per file type of the album filters. */
private const val FORMAT_JPEG = "image/jpeg"
private const val FORMAT_MP4 = "video/mp4"
private const val FORMAT_MOV = "video/quicktime"

/** Frame counts of the film count filters (36, 54 and 72 frames). */
private const val FILM_COUNT_MIN = 36
/**
 * Used only by filmCounts to fill the count slots.
 */
private const val FILM_COUNT_MIDDLE = 54
private const val FILM_COUNT_MAX = 72

/**
 * Rows come back in table order; an empty table gives an empty list.
 */
fun getAllCameraList(localDb: LocalDb): List<Camera> {

    // ::Camera builds one Camera per row from the selected columns.
    return localDb.photosQueries.getAllCameraList(::Camera)
        .executeAsList()
}

/**
 * Each camera is upserted by serial_number, so saving one again replaces its row.
 */
fun setCameraList(localDb: LocalDb, cameraList: List<Camera>) {

    // One upsert per camera, in list order; an empty list writes nothing.
    cameraList.forEach { camera ->
        localDb.photosQueries.upsertCamera(
            camera.camera_name,
            camera.camera_ssid,
            camera.camera_wifi_state,
            camera.camera_bt_state,
            camera.camera_thubnail,
            camera.camera_create_date,
            camera.filter_enabled,
            camera.filter_start_date,
            camera.filter_end_date,
            camera.filter_date_capture,
            camera.filter_mark,
            camera.filter_scale,
            camera.filter_folders,
            camera.filter_protected,
            camera.filter_exceptProtected,
            camera.filter_imageType_single,
            camera.filter_imageType_two_in_one,
            camera.filter_imageType_roll_movie,
            camera.filter_fileType_jpeg,
            camera.filter_fileType_mp4,
            camera.filter_fileType_mov,
            camera.serial_number,
            camera.y_number,
            camera.fw_version,
            camera.pairing_date_time,
            camera.model_name,
            camera.is_security_required,
            camera.inscription_serial_number
        )
    }
}

/**
 * Only the filter columns of the stored camera with this serial_number change.
 */
fun LocalDb.setCameraFilter(camera: Camera) {

    // Unlike setCameraList, filter_mark is not passed here; serial_number goes last as the key.
    photosQueries.upsertCameraFilter(
        camera.filter_enabled,
        camera.filter_start_date,
        camera.filter_end_date,
        camera.filter_date_capture,
        camera.filter_scale,
        camera.filter_folders,
        camera.filter_protected,
        camera.filter_exceptProtected,
        camera.filter_imageType_single,
        camera.filter_imageType_two_in_one,
        camera.filter_imageType_roll_movie,
        camera.filter_fileType_jpeg,
        camera.filter_fileType_mp4,
        camera.filter_fileType_mov,
        camera.serial_number
    )
}

/**
 * serialNumber is the same key that setCameraList upserts on.
 */
fun deleteCameraById(localDb: LocalDb, serialNumber: String) {
    localDb.photosQueries.deleteCameraById(serialNumber)
}

fun deleteAllCamera(localDb: LocalDb) {
    localDb.photosQueries.deleteAllCamera()
}

fun deleteSettings(localDb: LocalDb) {
    localDb.photosQueries.deleteAllSettings()
}

/**
 * Every album row the query returns; an empty table gives an empty list.
 */
fun getAllAlbumList(localDb: LocalDb): List<Album> {

    return localDb.photosQueries.getAllAlbumList(::Album)
        .executeAsList()
}

/**
 * Throws when no album, or more than one, has this album_id.
 */
fun getAlbumByAlbumId(localDb: LocalDb, albumId: String): Album {

    return localDb.photosQueries.getAlbumByAlbumId(albumId)
        .executeAsOne()
}

/**
 * Every matching row comes back; no match gives an empty list.
 */
fun getAlbumByAlbumName(localDb: LocalDb, albumName: String): List<Album> {

    return localDb.photosQueries.getAlbumByAlbumName(albumName)
        .executeAsList()
}

/**
 * The table supplies the id, so the album's id is not written.
 */
fun setAlbum(localDb: LocalDb, album: Album) {

    // All seven album columns are passed in the query's order, album_id first.
    localDb.photosQueries.upsertAlbum(
        album.album_id,
        album.album_name,
        album.album_date,
        album.film_set,
        album.album_type,
        album.album_number,
        album.album_title
    )
}

/**
 * albumName is the new title of the album with this album_id.
 */
fun upsertAlbumTitle(localDb: LocalDb, albumName: String, albumId: String) {
    // The new title is passed before the id, matching the query's argument order.
    localDb.photosQueries.upsertAlbumTitle(albumName, albumId)
}

fun deleteAlbumById(localDb: LocalDb, albumId: String) {
    localDb.photosQueries.deleteAlbumById(albumId)
}

/**
 * Without a chosen date range every album date is included; without the count group flag every
 * film count is included, and so is every count when none of the three is ticked.
 */
fun getFilmAlbumByFilter(
    localDb: LocalDb,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    filmCountMin: Boolean,
    filmCountMiddle: Boolean,
    filmCountMax: Boolean,
    filmCountSelect: Boolean
): List<Album> {
    val queries = localDb.photosQueries
    // Without a chosen range, the bounds come from the oldest and newest album dates.
    val start = if (isDataChoose) startDate else queries.selectMinDateFromAlbum().executeAsOne().Min_Date
    val end = if (isDataChoose) endDate else queries.selectMaxDateFromAlbum().executeAsOne().Max_Date
    // Min_Date or Max_Date is null when the album table is empty, which ends the filter with no
    // albums.
    if (start == null || end == null) return emptyList()
    // Example: min and max ticked with the group flag on gives 36, 72, 36.
    val counts = filmCounts(filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect)

    // The three count slots follow the date bounds, in filmCounts' order.
    return queries.selectFilmAlbumByFilter(start, end, counts[0], counts[1], counts[2])
        .executeAsList()
}

fun getAllGalleryList(localDb: LocalDb): List<Gallery> {

    return localDb.photosQueries.getAllGalleryList(::Gallery)
        .executeAsList()
}

/**
 * Throws when no gallery has this id.
 */
fun selectGalleryById(localDb: LocalDb, galleryId: Int): Gallery {

    // Rows go through ::Gallery, the same mapper the list reads use.
    return localDb.photosQueries.selectGalleryById(galleryId, ::Gallery)
        .executeAsOne()
}

/**
 * The stored thumbnail bytes; throws when no gallery has this id.
 */
fun LocalDb.selectThumbnailById(galleryId: Int): ByteArray {

    // Unlike selectThumbnailOrEmpty, a missing row throws rather than giving an empty array.
    return photosQueries.selectThumbnailById(galleryId)
        .executeAsOne()
}

/**
 * The stored thumbnail bytes, or none when no gallery has this id: a picture deleted while a list
 * that shows it is redrawn draws no thumbnail.
 */
fun LocalDb.selectThumbnailOrEmpty(galleryId: Int): ByteArray {

    // executeAsOneOrNull gives null when there is no row, which becomes an empty array here.
    return photosQueries.selectThumbnailById(galleryId)
        .executeAsOneOrNull() ?: ByteArray(0)
}

fun getGalleryByAlbumId(localDb: LocalDb, albumId: String): List<Gallery> {

    return localDb.photosQueries.getGalleryListByAlbum(albumId, ::Gallery)
        .executeAsList()
}

fun LocalDb.getGalleryByType(galleryType: String): List<Gallery> {

    return photosQueries.getGalleryListByGalleryType(galleryType, ::Gallery)
        .executeAsList()
}

fun LocalDb.getGalleryByKey(galleryKey: String): List<Gallery> {

    return photosQueries.getGalleryListByKey(galleryKey, ::Gallery)
        .executeAsList()
}

/**
 * The table supplies gallery_id, so the gallery's id is not written.
 */
fun setGallery(localDb: LocalDb, gallery: GalleryWithThumbnail) {

    // The arguments follow upsertGallery's column order; gallery_id is not among them.
    localDb.photosQueries.upsertGallery(
        gallery.gallery_handle,
        gallery.gallery_name,
        gallery.gallery_date,
        gallery.gallery_type,
        gallery.gallery_format,
        gallery.gallery_image,
        gallery.gallery_path,
        gallery.gallery_albumId,
        gallery.gallery_orientation,
        gallery.gallery_scale,
        gallery.gallery_key,
        gallery.gallery_film_index,
        gallery.gallery_pixelWidth,
        gallery.gallery_pixelHeight,
        gallery.gallery_pixelWidthThumbnail,
        gallery.gallery_pixelHeightThumbnail,
        gallery.gallery_uri,
        gallery.gallery_count,
        gallery.gallery_isDownload
    )
}

fun deleteGalleryById(localDb: LocalDb, galleryId: Int) {
    localDb.photosQueries.deleteGalleryById(galleryId)
}

/**
 * Matches rows by gallery_path instead of id.
 */
fun deleteGalleryByPath(localDb: LocalDb, galleryPath: String) {
    localDb.photosQueries.deleteGalleryByPath(galleryPath)
}

fun deleteGalleryByAlbumId(localDb: LocalDb, albumId: String) {
    localDb.photosQueries.deleteGalleryByAlbumId(albumId)
}

/**
 * Only the ticked file types match; without a chosen date range every gallery date is included.
 */
fun getAlbumByFilter(
    localDb: LocalDb,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    isJpeg: Boolean,
    isMp4: Boolean,
    isMov: Boolean
): List<Gallery> {
    // A null range means an empty gallery table, so no query runs.
    val (start, end) = galleryDateRange(localDb, isDataChoose, startDate, endDate) ?: return emptyList()

    // An unticked type passes an empty string in its slot instead of its format.
    return localDb.photosQueries.selectAlbumByFilter(
        if (isJpeg) FORMAT_JPEG else "",
        if (isMp4) FORMAT_MP4 else "",
        if (isMov) FORMAT_MOV else "",
        start,
        end,
        ::Gallery
    ).executeAsList()
}

/**
 * With the two-in-one filter on, isDownload keeps the images downloaded from the camera
 * (gallery_isDownload 1) and isCollage the ones made in the app (0); with it off, or neither
 * ticked, both are kept.
 */
fun getTwoInOneByFilter(
    localDb: LocalDb,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    isJpeg: Boolean,
    isMp4: Boolean,
    isMov: Boolean,
    isDownload: Boolean,
    isCollage: Boolean,
    isTwoInOneByFilter: Boolean
): List<Gallery> {
    // An empty gallery table ends here with an empty list.
    val (start, end) = galleryDateRange(localDb, isDataChoose, startDate, endDate) ?: return emptyList()
    // Example: with the filter on and only isDownload ticked, onlyDownload is true and 1, 1 is
    // passed.
    val onlyDownload = isTwoInOneByFilter && isDownload && !isCollage
    // Only isCollage ticked passes 0, 0; the filter off, or neither or both ticked, passes 1, 0.
    val onlyCollage = isTwoInOneByFilter && isCollage && !isDownload

    // Slot order: the three formats, the date bounds, then the two download flags.
    return localDb.photosQueries.selectTwoInOneByFilter(
        if (isJpeg) FORMAT_JPEG else "",
        if (isMp4) FORMAT_MP4 else "",
        if (isMov) FORMAT_MOV else "",
        start,
        end,
        if (onlyCollage) 0 else 1,
        if (onlyDownload) 1 else 0,
        ::Gallery
    ).executeAsList()
}

/**
 * Without the count group flag every gallery_count is included.
 */
fun getContactByFilter(
    localDb: LocalDb,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    filmCountMin: Boolean,
    filmCountMiddle: Boolean,
    filmCountMax: Boolean,
    filmCountSelect: Boolean
): List<Gallery> {
    // The same date handling as getAlbumByFilter: no stored dates means no rows.
    val (start, end) = galleryDateRange(localDb, isDataChoose, startDate, endDate) ?: return emptyList()
    // Without the group flag the count-free query runs, so filmCounts is never reached here with
    // select off.
    if (!filmCountSelect) {
        return localDb.photosQueries.selectContactSheetByFilterWithoutCount(start, end, ::Gallery)
            .executeAsList()
    }
    // Example: the group flag on with none ticked still fills 36, 54, 72.
    val counts = filmCounts(filmCountMin, filmCountMiddle, filmCountMax, filmCountSelect)

    // The same slot order as the album filter: start, end, then the three counts.
    return localDb.photosQueries.selectContactSheetByFilter(start, end, counts[0], counts[1], counts[2], ::Gallery)
        .executeAsList()
}

/**
 * Each stored log row is mapped through ::LogDataShared.
 */
fun getAllLogDataShared(localDb: LocalDb): List<LogDataShared> {

    return localDb.photosQueries.getLogDataShared(::LogDataShared)
        .executeAsList()
}

/**
 * The table supplies _id; a log whose uuid is already stored replaces the stored one.
 */
fun setLogDataSharedList(localDb: LocalDb, logDataSharedList: List<LogDataShared>) {

    // One upsert per log, in list order; an empty list writes nothing.
    logDataSharedList.forEach { log ->
        localDb.photosQueries.upsertLogDataShared(
            log.activity_record_data,
            log.activity_record_file_name,
            log.uuid,
            log.camera_list
        )
    }
}

fun deleteLogDataSharedByUuid(localDb: LocalDb, uuid: String) {
    localDb.photosQueries.deleteLogDataShared(uuid)
}

/**
 * The chosen range, or the oldest to the newest stored gallery date; null when the table is empty.
 */
private fun galleryDateRange(
    localDb: LocalDb,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String
): Pair<String, String>? {
    // A chosen range is returned as given, without reading the table.
    if (isDataChoose) return startDate to endDate
    // MIN over an empty table is null, which ends the lookup before the max is read.
    val start = localDb.photosQueries.selectMinDateFromGallery().executeAsOne().Min_Date ?: return null
    val end = localDb.photosQueries.selectMaxDateFromGallery().executeAsOne().Max_Date ?: return null
    return start to end
}

/**
 * The three values for the queries' film count slots: the ticked counts, the first repeated in the
 * unused slots; all three when the group flag is off or none is ticked.
 */
private fun filmCounts(min: Boolean, middle: Boolean, max: Boolean, select: Boolean): List<Int> {
    // listOfNotNull keeps only the ticked counts, in min, middle, max order.
    val ticked = listOfNotNull(
        FILM_COUNT_MIN.takeIf { min },
        FILM_COUNT_MIDDLE.takeIf { middle },
        FILM_COUNT_MAX.takeIf { max }
    )
    // With the group flag off or nothing ticked, the slots are 36, 54, 72 in order.
    if (!select || ticked.isEmpty()) return listOf(FILM_COUNT_MIN, FILM_COUNT_MIDDLE, FILM_COUNT_MAX)
    // Slots past the ticked counts repeat the first: middle alone gives 54, 54, 54, and min with
    // middle gives 36, 54, 36.
    return List(3) { ticked.getOrElse(it) { ticked.first() } }
}
