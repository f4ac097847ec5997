/*
 * Binds only the SSID string at index 0, and unlike the state binders it needs no queries adapter.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlPreparedStatement

internal class UpsertCameraSsidBinder(
  private val cameraSsid: String,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(0, cameraSsid)
  }
}
