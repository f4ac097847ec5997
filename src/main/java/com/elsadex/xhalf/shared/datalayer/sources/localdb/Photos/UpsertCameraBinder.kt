/*
 * Binds all twenty-eight values of a camera row onto a prepared statement, in a fixed parameter
 * order from index 0 to 27. An instance holds the values it is built with, plus the PhotosQueries
 * whose CameraAdapter supplies the column adapters. invoke is then handed the statement and writes
 * each value once. Int columns go through their adapter's encode to become Long, strings and
 * booleans are bound directly, and the thumbnail bytes may be null.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Each constructor value is held unchanged until invoke. The order of the constructor parameters
 * is not the bind order, which is set only inside invoke.
 */
internal class UpsertCameraBinder(
  private val cameraName: String,
  private val cameraSsid: String,
  private val queries: PhotosQueries,
  private val cameraWifiState: Int,
  private val cameraBtState: Int,
  private val cameraThubnail: ByteArray?,
  private val cameraCreateDate: String,
  private val filterEnabled: Boolean,
  private val filterStartDate: String,
  private val filterEndDate: String,
  private val filterDateCapture: Int,
  private val filterMark: Int,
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
  private val yNumber: String,
  private val fwVersion: String,
  private val pairingDateTime: Int,
  private val modelName: String,
  private val isSecurityRequired: Boolean,
  private val inscriptionSerialNumber: String,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Indices are zero-based and must line up with the parameter positions of the statement this
   * binder is given, so inserting a column shifts every later index by one. For example, the wifi
   * state sits at 2 and the Bluetooth state at 3, after the name at 0 and the SSID at 1.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(0, cameraName)
    statement.bindString(1, cameraSsid)
    statement.bindLong(2, queries.CameraAdapter.camera_wifi_stateAdapter.encode(cameraWifiState))
    statement.bindLong(3, queries.CameraAdapter.camera_bt_stateAdapter.encode(cameraBtState))
    // A null thumbnail is passed through to bindBytes as it is.
    statement.bindBytes(4, cameraThubnail)
    statement.bindString(5, cameraCreateDate)
    statement.bindBoolean(6, filterEnabled)
    statement.bindString(7, filterStartDate)
    statement.bindString(8, filterEndDate)
    statement.bindLong(9,
        queries.CameraAdapter.filter_date_captureAdapter.encode(filterDateCapture))
    statement.bindLong(10, queries.CameraAdapter.filter_markAdapter.encode(filterMark))
    statement.bindLong(11, queries.CameraAdapter.filter_scaleAdapter.encode(filterScale))
    statement.bindString(12, filterFolders)
    statement.bindLong(13,
        queries.CameraAdapter.filter_protectedAdapter.encode(filterProtected))
    statement.bindLong(14,
        queries.CameraAdapter.filter_exceptProtectedAdapter.encode(filterExceptProtected))
    statement.bindLong(15,
        queries.CameraAdapter.filter_imageType_singleAdapter.encode(filterImageTypeSingle))
    statement.bindLong(16,
        queries.CameraAdapter.filter_imageType_two_in_oneAdapter.encode(filterImageTypeTwoInOne))
    statement.bindLong(17,
        queries.CameraAdapter.filter_imageType_roll_movieAdapter.encode(filterImageTypeRollMovie))
    statement.bindLong(18,
        queries.CameraAdapter.filter_fileType_jpegAdapter.encode(filterFileTypeJpeg))
    statement.bindLong(19,
        queries.CameraAdapter.filter_fileType_mp4Adapter.encode(filterFileTypeMp4))
    statement.bindLong(20,
        queries.CameraAdapter.filter_fileType_movAdapter.encode(filterFileTypeMov))
    // The identity fields follow the twenty-one camera and filter values, starting with
    // serialNumber at index 21.
    statement.bindString(21, serialNumber)
    statement.bindString(22, yNumber)
    statement.bindString(23, fwVersion)
    statement.bindLong(24,
        queries.CameraAdapter.pairing_date_timeAdapter.encode(pairingDateTime))
    statement.bindString(25, modelName)
    statement.bindBoolean(26, isSecurityRequired)
    statement.bindString(27, inscriptionSerialNumber)
  }
}
