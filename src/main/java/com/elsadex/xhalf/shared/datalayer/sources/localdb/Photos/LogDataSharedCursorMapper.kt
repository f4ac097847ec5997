/*
 * Maps one LogDataShared row to RT. Column 0 is decoded through LogDataSharedAdapter._idAdapter,
 * and columns 1 to 4 are passed on as strings in positional order.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

internal class LogDataSharedCursorMapper<out RT : Any>(
  private val mapper: (
    _id: Int,
    filePath: String,
    oprIp: String,
    oprDate: String,
    mac: String,
  ) -> RT,
  private val queries: PhotosQueries,
) : (SqlCursor) -> RT  {
  /**
   * A NULL in any of the five columns makes its !! throw NullPointerException.
   */
  public override fun invoke(cursor: SqlCursor): RT = mapper(
    queries.LogDataSharedAdapter._idAdapter.decode(cursor.getLong(0)!!),
    cursor.getString(1)!!,
    cursor.getString(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
  )
}
