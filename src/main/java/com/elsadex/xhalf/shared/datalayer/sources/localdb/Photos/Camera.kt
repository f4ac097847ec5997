/*
 * Holds one camera row as an immutable value made of string, integer, boolean and byte-array
 * fields, with many filter settings kept as Int columns. The nested Adapter supplies one
 * SQLDelight ColumnAdapter per Int property. Each adapter converts that Kotlin Int to and from the
 * Long the database column holds, so code given these adapters can read and write Camera values
 * without manual casts.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

/**
 * As a data class, equals and hashCode compare camera_thubnail by array identity rather than by
 * content, so two rows whose thumbnails hold equal bytes in separate arrays are unequal.
 * inscription_serial_number is the only property that may be null.
 */
public data class Camera(
  public val camera_name: kotlin.String,
  public val camera_ssid: kotlin.String,
  public val camera_wifi_state: kotlin.Int,
  public val camera_bt_state: kotlin.Int,
  public val camera_thubnail: kotlin.ByteArray,
  public val camera_create_date: kotlin.String,
  public val filter_enabled: kotlin.Boolean,
  public val filter_start_date: kotlin.String,
  public val filter_end_date: kotlin.String,
  public val filter_date_capture: kotlin.Int,
  public val filter_mark: kotlin.Int,
  public val filter_scale: kotlin.Int,
  public val filter_folders: kotlin.String,
  public val filter_protected: kotlin.Int,
  public val filter_exceptProtected: kotlin.Int,
  public val filter_imageType_single: kotlin.Int,
  public val filter_imageType_two_in_one: kotlin.Int,
  public val filter_imageType_roll_movie: kotlin.Int,
  public val filter_fileType_jpeg: kotlin.Int,
  public val filter_fileType_mp4: kotlin.Int,
  public val filter_fileType_mov: kotlin.Int,
  public val serial_number: kotlin.String,
  public val y_number: kotlin.String,
  public val fw_version: kotlin.String,
  public val pairing_date_time: kotlin.Int,
  public val model_name: kotlin.String,
  public val is_security_required: kotlin.Boolean,
  public val inscription_serial_number: kotlin.String?,
) {
  /**
   * Covers each of the fourteen Int properties in declaration order, and the String, Boolean and
   * ByteArray properties take no adapter here.
   */
  public class Adapter(
    public val camera_wifi_stateAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val camera_bt_stateAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_date_captureAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_markAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_scaleAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_protectedAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_exceptProtectedAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_imageType_singleAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_imageType_two_in_oneAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_imageType_roll_movieAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_fileType_jpegAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_fileType_mp4Adapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val filter_fileType_movAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val pairing_date_timeAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
  )
}
