// Stands in for the phone's media store (the provider behind MediaStore's "media" authority), which
// Robolectric does not have: a ContentProvider that keeps the rows the app inserts for pictures
// and videos in a database, answers queries on them (RELATIVE_PATH, DISPLAY_NAME, DATA ...) and
// keeps each file's data under the shared storage directory at RELATIVE_PATH/DISPLAY_NAME, written
// and read through the resolver's streams, and deleted with its row.
// Tests register it with Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY).
package media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.MediaColumns
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.robolectric.Shadows.shadowOf

class MediaStoreStandIn : ContentProvider() {

    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).apply {
            execSQL(
                "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT, " +
                    "${MediaColumns.RELATIVE_PATH} TEXT, ${MediaColumns.DISPLAY_NAME} TEXT, ${MediaColumns.MIME_TYPE} TEXT, " +
                    "${MediaColumns.DATE_ADDED} INTEGER, ${MediaColumns.DATE_MODIFIED} INTEGER, ${MediaColumns.DATE_EXPIRES} INTEGER, " +
                    "${MediaColumns.IS_PENDING} INTEGER DEFAULT 0, ${MediaColumns.DATA} TEXT)"
            )
        }
    }

    override fun onCreate(): Boolean = true

    /** "images" or "video" of content://media/<volume>/<collection>/media[/<id>]. */
    private fun collection(uri: Uri) = uri.pathSegments.getOrNull(1).orEmpty()

    /** The rows a uri names: one row by its id, or the rows of its collection. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val id = uri.lastPathSegment?.toLongOrNull()
        val own = if (id != null) "_id = ?" else "collection = ?"
        val ownArg = id?.toString() ?: collection(uri)
        return (if (selection.isNullOrEmpty()) own else "$own AND ($selection)") to arrayOf(ownArg, *(args ?: emptyArray()))
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        // the media store keeps relative paths with a trailing separator
        val relativePath = row.getAsString(MediaColumns.RELATIVE_PATH).orEmpty().trimEnd('/') + "/"
        row.put(MediaColumns.RELATIVE_PATH, relativePath)
        row.put("collection", collection(uri))
        // Names are not made unique as on the phone, where a number is added to a duplicate, so
        // two rows with one path and name share one file.
        val file = File(Environment.getExternalStorageDirectory(), relativePath + row.getAsString(MediaColumns.DISPLAY_NAME))
        row.put(MediaColumns.DATA, file.path)
        // DATE_ADDED and DATE_MODIFIED stay as the caller gave them, while the phone's media store
        // fills them in itself.
        return ContentUris.withAppendedId(uri, db.insert("files", null, row)).also {
            // the file's data is written and read through the resolver's streams
            val resolver = shadowOf(context!!.contentResolver)
            resolver.registerOutputStreamSupplier(it) { file.parentFile?.mkdirs(); FileOutputStream(file) }
            resolver.registerInputStreamSupplier(it) { FileInputStream(file) }
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.query("files", projection?.map { it }?.toTypedArray(), where, args, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        // Only the row changes: a new RELATIVE_PATH or DISPLAY_NAME neither moves the file nor
        // updates DATA, unlike the phone's media store, which renames the file.
        return db.update("files", values, where, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        // the phone's media store deletes the files of the rows it deletes
        db.query("files", arrayOf(MediaColumns.DATA), where, args, null, null, null).use {
            while (it.moveToNext()) File(it.getString(0)).delete()
        }
        return db.delete("files", where, args)
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(MediaColumns.MIME_TYPE), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
}
