/*
 * Binds a camera's filter settings, followed by its serial number, onto a prepared statement at
 * indices 0 to 14. Int filter values are encoded to Long through the column adapters in
 * queries.CameraAdapter. The enabled flag, dates, folders and serial number are bound directly.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class UpsertCameraFilterBinder(
  private val filterEnabled: Boolean,
  private val filterStartDate: String,
  private val filterEndDate: String,
  private val queries: PhotosQueries,
  private val filterDateCapture: Int,
  private val filterScale: Int,
  private val filterFolders: String,
  private val filterProtected: Int,
  private val filterExceptProtected: Int,
  private val filterImageTypeSingle: Int,
  private val filterImageTypeTwoInOne: Int,
  private val filterImageTypeRollMovie: Int,
  private val filterFileTypeJpeg: Int,
  private val filterFileTypeMp4: Int,
  private val filterFileTypeMov: Int,
  private val serialNumber: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * No mark value is bound here, so the positions differ from UpsertCameraBinder. Here scale is at
   * 4 and folders at 5, while there they are at 11 and 12.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindBoolean(0, filterEnabled)
    statement.bindString(1, filterStartDate)
    statement.bindString(2, filterEndDate)
    statement.bindLong(3,
        queries.CameraAdapter.filter_date_captureAdapter.encode(filterDateCapture))
    statement.bindLong(4, queries.CameraAdapter.filter_scaleAdapter.encode(filterScale))
    statement.bindString(5, filterFolders)
    statement.bindLong(6,
        queries.CameraAdapter.filter_protectedAdapter.encode(filterProtected))
    statement.bindLong(7,
        queries.CameraAdapter.filter_exceptProtectedAdapter.encode(filterExceptProtected))
    statement.bindLong(8,
        queries.CameraAdapter.filter_imageType_singleAdapter.encode(filterImageTypeSingle))
    statement.bindLong(9,
        queries.CameraAdapter.filter_imageType_two_in_oneAdapter.encode(filterImageTypeTwoInOne))
    statement.bindLong(10,
        queries.CameraAdapter.filter_imageType_roll_movieAdapter.encode(filterImageTypeRollMovie))
    statement.bindLong(11,
        queries.CameraAdapter.filter_fileType_jpegAdapter.encode(filterFileTypeJpeg))
    statement.bindLong(12,
        queries.CameraAdapter.filter_fileType_mp4Adapter.encode(filterFileTypeMp4))
    statement.bindLong(13,
        queries.CameraAdapter.filter_fileType_movAdapter.encode(filterFileTypeMov))
    // serialNumber is bound last, at 14, after all filter values. Any filter value added before it
    // moves it to a higher index, and the statement's parameters must match.
    statement.bindString(14, serialNumber)
  }
}
