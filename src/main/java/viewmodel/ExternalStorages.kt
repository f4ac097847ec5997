/*
 * Finds the app's folders on removable volumes and copies a media-store picture onto the first one
 * that has room.
 */
package viewmodel

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The app's folders on the removable volumes (SD cards); the primary volume is left out, and a
 * volume that is not mounted gives null.
 */
fun Context.getExternalStorages(): List<File?> = getExternalFilesDirs(null).drop(1)

/**
 * Copies a picture saved in the media store into folderName/folder of the first volume with room
 * for its size bytes.
 */
fun Context.copyFromInternalToExternal(storages: List<File>, folderName: String, uri: Uri, folder: String, size: Int) {
    // If no volume has more usable bytes than size, or the URI has no last segment, the copy ends
    // without writing anything. Null folders from getExternalStorages must be dropped before the
    // list is passed in.
    val storage = storages.firstOrNull { it.usableSpace > size } ?: return
    val name = uri.lastPathSegment ?: return
    // mkdirs creates the nested folderName/folder path, so the output file can be opened inside
    // it.
    val dir = File(storage, folderName + File.separator + folder).apply { mkdirs() }
    contentResolver.openInputStream(uri)?.use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
}
