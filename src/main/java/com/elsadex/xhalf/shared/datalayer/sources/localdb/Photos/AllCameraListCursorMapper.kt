/*
 * Maps one row of the all-cameras query to a caller-chosen T by reading 28 columns in fixed order
 * and passing them straight to the mapper. Fourteen integer columns are decoded from Long to Int
 * through the camera adapters. Eleven columns are read as strings, two as booleans and one as
 * bytes, all without adapters.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.db.SqlCursor

/**
 * Parameter order must track column order exactly; swapping two columns of the same type, such as
 * adjacent strings 21 to 23, still compiles but silently feeds values into the wrong arguments.
 * Column 27 is read without !!, so the mapper's last argument is String?.
 */
internal class AllCameraListCursorMapper<T : Any>(
	private val mapper: (String, String, Int, Int, ByteArray, String, Boolean, String, String, Int, Int, Int, String, Int, Int, Int, Int, Int, Int, Int, Int, String, String, String, Int, String, Boolean, String?) -> T,
	private val queries: PhotosQueries,
) : (SqlCursor) -> T {
	/**
	 * Only column 27 may be NULL. Every other read uses !!, so a NULL there throws.
	 * Adapter-decoded values are the adapters' Int.
	 */
	override fun invoke(cursor: SqlCursor): T = mapper(
		cursor.getString(0)!!,
		cursor.getString(1)!!,
		queries.CameraAdapter.camera_wifi_stateAdapter.decode(cursor.getLong(2)!!),
		queries.CameraAdapter.camera_bt_stateAdapter.decode(cursor.getLong(3)!!),
		cursor.getBytes(4)!!,
		cursor.getString(5)!!,
		cursor.getBoolean(6)!!,
		cursor.getString(7)!!,
		cursor.getString(8)!!,
		queries.CameraAdapter.filter_date_captureAdapter.decode(cursor.getLong(9)!!),
		queries.CameraAdapter.filter_markAdapter.decode(cursor.getLong(10)!!),
		queries.CameraAdapter.filter_scaleAdapter.decode(cursor.getLong(11)!!),
		cursor.getString(12)!!,
		queries.CameraAdapter.filter_protectedAdapter.decode(cursor.getLong(13)!!),
		queries.CameraAdapter.filter_exceptProtectedAdapter.decode(cursor.getLong(14)!!),
		queries.CameraAdapter.filter_imageType_singleAdapter.decode(cursor.getLong(15)!!),
		queries.CameraAdapter.filter_imageType_two_in_oneAdapter.decode(cursor.getLong(16)!!),
		queries.CameraAdapter.filter_imageType_roll_movieAdapter.decode(cursor.getLong(17)!!),
		queries.CameraAdapter.filter_fileType_jpegAdapter.decode(cursor.getLong(18)!!),
		queries.CameraAdapter.filter_fileType_mp4Adapter.decode(cursor.getLong(19)!!),
		queries.CameraAdapter.filter_fileType_movAdapter.decode(cursor.getLong(20)!!),
		cursor.getString(21)!!,
		cursor.getString(22)!!,
		cursor.getString(23)!!,
		queries.CameraAdapter.pairing_date_timeAdapter.decode(cursor.getLong(24)!!),
		cursor.getString(25)!!,
		cursor.getBoolean(26)!!,
		cursor.getString(27)
	)
}
