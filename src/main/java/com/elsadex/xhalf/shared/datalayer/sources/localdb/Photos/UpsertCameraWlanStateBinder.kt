/*
 * Binds one wifi state value at index 0, encoded to Long through camera_wifi_stateAdapter from the
 * given queries' CameraAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class UpsertCameraWlanStateBinder(
  private val queries: PhotosQueries,
  private val cameraWifiState: Int,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.CameraAdapter.camera_wifi_stateAdapter.encode(cameraWifiState))
  }
}
