/*
 * Reads column 0 of the cursor as a nullable String and hands it, null included, to mapper.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

internal class MaxDateFromGalleryCursorMapper<T : Any>(
  private val mapper: (String?) -> T
) : (SqlCursor) -> T {
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)
  )
}
