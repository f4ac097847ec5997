/*
 * Returns column 0 as a ByteArray, and !! makes a null value there throw NullPointerException.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

internal object ThumbnailByIdCursorMapper : (SqlCursor) -> ByteArray {
  override fun invoke(cursor: SqlCursor): ByteArray = cursor.getBytes(0)!!
}
