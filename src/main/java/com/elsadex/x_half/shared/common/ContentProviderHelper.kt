/*
 * Packages one gzip log file from the app's files directory into a shared-database record. It
 * reads the file's bytes and Base64-encodes them, attaches a JSON array of paired cameras from the
 * local database, derives a name-based UUID from a time-stamped file name, and writes the record
 * through setLogDataSharedList. It then deletes the source file. Both methods share the same
 * lazily obtained database. readOneLogAndInsert reports problems only through the returned code
 * string and log output, not by throwing.
 */
package com.elsadex.x_half.shared.common

import android.content.Context
import android.net.Uri
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.LogDataShared
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setLogDataSharedList
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import mylocal.db.LocalDb

// X Half側から提供するShared Database
class ContentProviderHelper(private val context:Context) {


     // 共有DBのContentProvider URI
    companion object {

        private val CONTENT_URI = Uri.parse("content://com.elsadex.xapp.common.shared_database.xAppDataSharedDatabaseContent/xapp_data_shared_table")
    }

    /**
     * Resolved on first access and reused afterwards, so the SDK manager must already hold a data
     * repository when either method first runs.
     */
    private val localDb: LocalDb by lazy {
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb
    }

    /**
     * カメラリスト（ペアリング情報）を取得してJSON文字列に変換する
     * @return JSON文字列、失敗時は空文字列
     */
    private fun getCameraListJson(): String {
        // Any failure while reading cameras or building the JSON is caught here, so the caller
        // gets "" instead of an exception and still inserts the log.
        return try {
            // getAllCameraListを使用してカメラリストを取得
            val cameras = getAllCameraList(localDb)

            // JSON配列を構築
            val jsonArray = buildJsonArray {
                // Each camera becomes one object in the array; an empty camera list encodes as
                // "[]".
                cameras.forEach { camera ->
                    add(buildJsonObject {
                        put("model_name", camera.model_name)
                        put("y_number", camera.y_number)
                        put("serial_number", camera.serial_number)
                        put("inscription_serial_number", camera.serial_number)
                        put("fw_version", camera.fw_version)
                        put("pairing_date_time", camera.pairing_date_time)
                    })
                }
            }
            FFLog.d("ContentProviderHelper", "camera list json:  ${jsonArray}")
            // JSONArrayを文字列に変換
            Json.encodeToString(JsonArray.serializer(), jsonArray)

        } catch (e: Exception) {
            // 失敗時は空文字列を返し、呼び出し側の処理は続行する
            FFLog.e("ContentProviderHelper", "Exception occurred while get camera list failed:  ${e.message}")
            ""
        }
    }


    /**
     * filesDir/logからgzファイルを1つ読み込みBase64エンコードして共有DBへ登録し、エラーコードを返す
     */
    fun readOneLogAndInsert(context: Context, fileName: String): String {
        val logDirectory = File(context.filesDir, "log")
        val logFile = File(logDirectory, "$fileName.gz")
        // Stays empty on success; each failing step below assigns its own code, and a later code
        // overwrites an earlier one.
        var errorCode = ""
        val currentDate = Date()
        // Only hours, minutes and seconds in the default time zone are appended. For example,
        // fileName "app" at 14:05:09 reads log/app.gz and stores the name "app140509.gz".
        val currentTime = SimpleDateFormat("HHmmss").format(currentDate)
        val modifiedFileName = fileName + currentTime + ".gz" // ファイル名に時間情報を追加
        val logDataSharedList = mutableListOf<LogDataShared>()
        // カメラリストJSONを取得
        val cameraListJson:String
        try {
            // If this throws, the method returns before the log file is touched, with the code
            // still empty.
            cameraListJson = getCameraListJson()
        } catch (e: IOException) {
            FFLog.e("ContentProviderHelper", "IOException occurred while processing file ${logFile.name}: ${e.message}")
            return errorCode
        } catch (e: Exception) {
            FFLog.e("ContentProviderHelper", "Exception occurred while processing file ${logFile.name}: ${e.message}")
            return errorCode
        }
        // gzファイルはバイト列のまま読み込みBase64エンコードする
        val encodedData = try {
            // If reading fails, code 1028 is recorded and encodedData is empty, but a record is
            // still built and inserted with that empty payload.
            val byteArray = logFile.readBytes() // 直接バイト列として読み込み
            Base64.getEncoder().encodeToString(byteArray)
        } catch (e: Exception) {
            errorCode = "1028"
            ""
        }

        val uniqueId:String
        try {
            // nameUUIDFromBytes gives an MD5-based UUID, so the same modified name always yields
            // the same uuid. This uuid is the value the provider's delete matches on.
            uniqueId = UUID.nameUUIDFromBytes(modifiedFileName.toByteArray(Charsets.UTF_8)).toString()
        } catch (e: IOException) {
            FFLog.e("ContentProviderHelper", "IOException occurred while processing file ${logFile.name}: ${e.message}")
            return errorCode
        } catch (e: Exception) {
            FFLog.e("ContentProviderHelper", "Exception occurred while processing file ${logFile.name}: ${e.message}")
            return errorCode
        }

        try{
            logDataSharedList.add(
                LogDataShared(
                    activity_record_data = encodedData,
                    activity_record_file_name = modifiedFileName,
                    uuid = uniqueId,
                    camera_list = cameraListJson
                )
            )
        } catch (e: Exception) {
            // Replaces any earlier 1028; the list may then be empty, and the insert below still
            // runs with it.
            errorCode = "1027"
        }

        try {
            setLogDataSharedList(localDb, logDataSharedList)
        } catch (e: Exception) {
            // Only an insert failure stops before deletion, so the gzip file stays on disk in this
            // case.
            errorCode = "1029"
            return errorCode
        }

        try{
            // Runs unless the insert failed; an exception here returns 1026 at once and
            // drops any earlier code.
            logFile.delete()
        }catch (e: Exception){
            return "1026"
        }

        // Empty on full success, otherwise 1028 or 1027, whichever was set last.
        return errorCode
    }
}
