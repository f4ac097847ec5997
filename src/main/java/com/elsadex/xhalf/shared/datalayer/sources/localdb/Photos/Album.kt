/*
 * Holds one album row as an immutable value, plus an Adapter bundling converters for its Int
 * columns.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

public data class Album(
  public val id: kotlin.Int,
  public val album_id: kotlin.String,
  public val album_name: kotlin.String,
  public val album_date: kotlin.String,
  public val film_set: kotlin.Int,
  public val album_type: kotlin.String,
  public val album_number: kotlin.Int,
  public val album_title: kotlin.String,
) {
  /**
   * Each ColumnAdapter converts between a Kotlin Int and the stored Long, while string columns
   * need none.
   */
  public class Adapter(
    public val idAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val film_setAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val album_numberAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
  )
}
