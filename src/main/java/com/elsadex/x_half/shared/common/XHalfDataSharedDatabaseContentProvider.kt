/*
 * Exposes the local database to other apps through a content provider. query dispatches on exact
 * URI equality to three sources: stored log records, paired cameras, and the analytics distinct
 * id. Each source is copied into an in-memory MatrixCursor. delete removes log records by uuid,
 * taken from selectionArgs or parsed out of the selection text. insert and update always throw.
 * The database handle is resolved lazily on first use, which is why onCreate does no work.
 */
package com.elsadex.x_half.shared.common

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.LogDataShared
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteLogDataSharedByUuid
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllLogDataShared
import com.posthog.PostHog
import mylocal.db.LocalDb

// X Half側から提供するShared Database
class XHalfDataSharedDatabaseContentProvider : ContentProvider (){

    /**
     * Lazy, so the SDK manager is first touched by a query or delete call, not while the provider
     * is being created.
     */
    private val localDb: LocalDb by lazy {
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb
    }

    // ContentProviderのURI
    companion object {
        private const val AUTHORITY = "com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent"
        private val CONTENT_URI = Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_data_shared_table")
        private val CONTENT_URI_CAMERA = Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_camera_shared_table")
        private val CONTENT_URI_UUID = Uri.parse("content://com.elsadex.x_half.common.shared_database.xHalfDataSharedDatabaseContent/xhalf_uuid_shared_table")
    }

    // ContentProviderが初期化された際に呼び出される
    override fun onCreate(): Boolean {
        // Returning true reports a successful start; no database or SDK access happens here.
        return true
    }

    // クエリメソッドのオーバーライド
    override fun query(
        uri: Uri, projection: Array<String>?,
        selection: String?, selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Each branch compares the whole Uri, so an appended id, path segment or query string
        // falls through to else and throws IllegalArgumentException. projection, selection,
        // selectionArgs and sortOrder are not used.
        val cursor: Cursor = when {
            // LogDataShared 用
            uri == CONTENT_URI -> {
                // データベースからデータを取得
                val data = getAllLogDataShared(localDb)
                convertToCursor(data)
            }
            // Camera 用
            uri == CONTENT_URI_CAMERA -> {
                val cameras = getAllCameraList(localDb)
                convertToCursorCamera(cameras)
            }
            // Uuid 用
            uri == CONTENT_URI_UUID -> {
                // The id comes from the PostHog SDK rather than the local database.
                val uuid:String = PostHog.distinctId()
                convertToCursorUuid(uuid)
            }
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        return cursor

    }

    // LogDataSharedのリストをCursorに変換する補助関数
    private fun convertToCursor(data: List<LogDataShared>): Cursor {
        // Cursorのカラム名を定義
        val cursor = MatrixCursor(arrayOf("_id", "activity_record_data", "activity_record_file_name", "uuid", "camera_list")) // カラム名を定義

        // 各LogDataSharedオブジェクトをCursorに追加
        data.forEach { logData ->
            cursor.addRow(arrayOf(
                logData._id,
                logData.activity_record_data,
                logData.activity_record_file_name,
                logData.uuid,
                logData.camera_list,
            ))
        }
        // The column set is fixed whatever projection asked for; rows keep the order
        // getAllLogDataShared returned, and an empty list gives a cursor with no rows.
        return cursor
    }

    // CameraリストをCursorに変換する補助関数
    private fun convertToCursorCamera(data: List<Camera>): Cursor {
        // カメラ情報を返すためのカラム定義（必要な項目だけ）
        val cursor = MatrixCursor(arrayOf(
            "model_name",
            "y_number",
            "serial_number",
            "inscription_serial_number",
            "fw_version",
            "pairing_date_time"
        ))

        // Values are adjusted on the way out: a null inscription_serial_number is filled from
        // serial_number, and fw_version is shortened by formatFwVersion.
        data.forEach { camera: Camera ->
            cursor.addRow(arrayOf(
                camera.model_name,
                camera.y_number,
                camera.serial_number,
                camera.inscription_serial_number ?: camera.serial_number,
                formatFwVersion(camera.fw_version),
                camera.pairing_date_time
            ))
        }

        return cursor
    }
    

    // ファームウェアバージョン（fw_version）を最初の小数点以下2桁までに整形する
    private fun formatFwVersion(fwVersion: String): String {
        // 最初の小数点の後ろ2桁より後を切り捨てる（足りない場合はそのまま）
        // 例: 6.466.1 -> 6.46, 1.234 -> 1.23
        val firstDotIndex = fwVersion.indexOf('.')
        // A version with no dot, such as "646", is returned unchanged.
        if (firstDotIndex == -1) return fwVersion
        
        // 小数点の位置から2桁分だけ取得
        val endIndex = firstDotIndex + 3
        // Keeps the first dot plus two characters. For "6.466.1" the dot is at 1, endIndex is 4 ≤
        // 7, giving "6.46". For "1.2", endIndex 4 > 3, so it is returned whole.
        return if (endIndex <= fwVersion.length) {
            fwVersion.substring(0, endIndex)
        } else {
            fwVersion
        }
    }

    // UUIDをCursorに変換する補助関数
    private fun convertToCursorUuid(data:String): Cursor {
        // Always exactly one row in a single xhalf_id column.
        val cursor = MatrixCursor(arrayOf("xhalf_id"))
        cursor.addRow(arrayOf(data))
        return cursor
    }

    // 挿入メソッド (非対応)
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Thrown for every URI, so clients can only read through query or delete.
        throw UnsupportedOperationException("Insert not supported")
    }

    // 更新メソッド (非対応)
    override fun update(
        uri: Uri, values: ContentValues?,
        selection: String?, selectionArgs: Array<String>?
    ): Int {
        // Thrown for every URI, like insert.
        throw UnsupportedOperationException("Update not supported")
    }

    // 削除メソッド
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // selectionArgs が null の場合に selection からuuidを抽出
        val uuid: String = selectionArgs?.firstOrNull() ?: run {
            // selection が null でない場合に "uuid=" より後の部分を取り出す
            // これで "UUID"が削除したいレコードのIDだと判斷してる
            val uuidFromSelection = selection
                ?.substringAfter("uuid=")  // "uuid=" より後のサブストリングを取得
                ?.trim()                    // 前後の空白を削除
                ?.replace("'", "")          // シングルクォートを削除
                ?.replace("?", "")

            // For example, selection "uuid='abc'" with null args yields "abc", while "uuid=?" with
            // no args, or a null selection, ends up empty and deletes nothing.
            if (uuidFromSelection.isNullOrEmpty()) {
                FFLog.e("XHalfDataProvider","Delete failed: selectionArgs is null and no valid uuid in selection")
                return 0
            }
            uuidFromSelection
        }
        FFLog.d("XHalfDataProvider","Deleting record with UUID: $uuid")
        // The uri is not checked, so any URI routed to this provider deletes by uuid from the log
        // table.
        deleteLogDataSharedByUuid(localDb, uuid)
        // Reports 1 for every request that reaches this point.
        return 1
    }

    override fun getType(uri: Uri): String? {
        // Only the log table URI has a MIME type; the camera and uuid URIs, which query serves,
        // throw here.
        return when (uri) {
            CONTENT_URI -> "vnd.android.cursor.dir/${AUTHORITY}.xhalf_data_shared_table"
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }
}
