/*
 * Binds one Bluetooth state value at index 0, encoded to Long by camera_bt_stateAdapter from the
 * given queries' CameraAdapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class UpsertCameraBtStateBinder(
  private val queries: PhotosQueries,
  private val cameraBtState: Int,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.CameraAdapter.camera_bt_stateAdapter.encode(cameraBtState))
  }
}
