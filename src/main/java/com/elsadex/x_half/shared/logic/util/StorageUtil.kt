/*
 * Finds the internal and removable storage volumes and writes a file from the app's files
 * directory into MediaStore as a picture or a video, choosing names that do not clash with
 * existing entries. saveImage and getAvailableFolderName both start from
 * getAvailableSaveLocations, pick the internal or external volume, and return empty strings when
 * that volume is unavailable. The write follows a fixed order: find a free display name, insert a
 * pending row with a one-day expiry, copy the bytes, then clear the pending flag and expiry and
 * read back the stored file path. MediaStore stores RELATIVE_PATH with a trailing separator, so
 * every path built here for matching ends in one.
 */
package com.elsadex.x_half.shared.logic.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.MediaStore
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.datalayer.objects.StorageVolumeInfo
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import okio.Path

/**
 * Holds no state: every call asks StorageManager and the ContentResolver afresh, so results
 * reflect the volumes and media rows present at call time.
 */
object StorageUtil {

    /**
     * Get available save locations from external and internal storage
     */
    fun getAvailableSaveLocations(context: Context): Pair<StorageVolumeInfo, StorageVolumeInfo> {
        val storageManager = context.getSystemService(StorageManager::class.java)!!
        // first() throws when no volume is primary, and the media store volume name is asserted
        // non-null; free space falls back to 0 when the volume has no directory.
        val internal = storageManager.storageVolumes.first { it.isPrimary }.let {
            StorageVolumeInfo(
                SaveLocationTarget.INTERNAL,
                true,
                it.directory?.freeSpace ?: 0,
                it.mediaStoreVolumeName!!)
        }
        // This placeholder is returned when no removable volume qualifies: it is marked
        // unavailable, with 0 bytes and an empty volume name, so callers must check isAvailable
        // before using the name.
        var external = StorageVolumeInfo(SaveLocationTarget.EXTERNAL, false, 0, "")

        // the first mounted removable volume whose free space can be read is used
        for (volume in storageManager.storageVolumes
            .filter { it.isRemovable && it.state == Environment.MEDIA_MOUNTED }) {
            val directory = volume.directory ?: continue
            val mediaStoreVolumeName = volume.mediaStoreVolumeName ?: continue
            // StatFs can throw for a path it cannot read; that volume is logged and skipped, and
            // the loop moves on to the next removable volume.
            val freeSpace =  try {
                StatFs(directory.absolutePath).availableBytes
            } catch (e: Exception) {
                FFLog.e("xhalf", "Failed to get free space of $volume, error: ${e.stackTrace}")
                continue
            }
            external = StorageVolumeInfo(SaveLocationTarget.EXTERNAL, true, freeSpace, mediaStoreVolumeName)
            break
        }

        // The pair always holds internal first and external second, which is how saveImage and
        // getAvailableFolderName pick a volume by target.
        return Pair(internal, external)
    }

    /**
     * Save image or video to external or internal storage
     */
    fun saveImage(
        context: Context, folderName: String, fileName: String, tempFileName: String,
        mimeType: String, isVideo: Boolean,
        target: SaveLocationTarget
    ): Pair<String, String> {
        val locations = getAvailableSaveLocations(context)
        val targetStorage = if (target == SaveLocationTarget.INTERNAL) locations.first else locations.second
        // Returns the content URI string and the file path. Both are empty when the target volume
        // is unavailable, when the insert fails, or when any exception is thrown while saving.
        if (!targetStorage.isAvailable) return Pair("", "")
        try {
            return doSaveImage(context, folderName, fileName, tempFileName, mimeType, isVideo, targetStorage)
        } catch (e: Exception) {
            FFLog.e("xhalf", "Error occur when save image, error: ${e.message}, $e \n${e.printStackTrace()}")
            return Pair("", "")
        }
    }

    /**
     *  Get available folder name
     */
    fun getAvailableFolderName(context: Context, folderName: String, target: SaveLocationTarget): String {
        val locations = getAvailableSaveLocations(context)
        val targetStorage = if (target == SaveLocationTarget.INTERNAL) locations.first else locations.second
        if (!targetStorage.isAvailable) return ""
        // Folders are checked only against the image collection of the chosen volume, under the
        // Pictures directory.
        val contentUri = MediaStore.Images.Media.getContentUri(targetStorage.volumeName)
        return getAvailableFolderName(
            context.contentResolver,
            contentUri,
            Environment.DIRECTORY_PICTURES,
            folderName)
    }

    /**
     * Get image URI and insert file
     */
    private fun doSaveImage(context: Context, folderName: String, fileName: String, tempFileName: String, mimeType: String,
                    isVideo: Boolean,
                    targetStorage: StorageVolumeInfo): Pair<String, String> {

        // set up the write of the file
        val dateModified = System.currentTimeMillis()
        val resolver = context.contentResolver

        // get the content URI of the target volume
        val contentUri = if (isVideo) {
            MediaStore.Video.Media.getContentUri(targetStorage.volumeName)
        } else {
            MediaStore.Images.Media.getContentUri(targetStorage.volumeName)
        }

        // Videos go to the video collection under Movies and images to the image collection under
        // Pictures, each in the subfolder folderName; for example, folderName "Trip" for an image
        // gives the relative path Pictures/Trip.
        val path =
            (if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)  +
                File.separator + folderName
        val values = ContentValues()
        values.put(MediaStore.Images.Media.RELATIVE_PATH, path)

        // put the meta-data of the new entry, kept pending until the data is written
        values.put(MediaStore.MediaColumns.DISPLAY_NAME,
            getAvailableFileName(
                resolver, contentUri,
                path, fileName
            ))
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // MediaStore dates are in seconds, so milliseconds are divided by 1000. With a current
        // time of 5,000 ms, DATE_ADDED is 5 and DATE_EXPIRES is (5,000 + 86,400,000) / 1000 =
        // 86,405, which is one day later.
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateModified / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateModified / 1000)
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (dateModified + 86_400_000) / 1000)
        // A pending row carrying an expiry may be removed by MediaStore once that expiry passes,
        // so an entry whose copy never finishes does not stay for good.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        // insert returns null when the provider rejects the row; nothing is written in that case.
        val externalUri: Uri? = resolver.insert(contentUri, values)
        if (externalUri == null) {
            return Pair("", "")
        }

        // copy the temporary file from the app's files directory
        val fileUrl = writeImageData(resolver, externalUri, File(context.filesDir, tempFileName))
        FFLog.d("xhalf", "writeImageData resul is $fileUrl")

        // The second element comes from writeImageData and can be empty even though the row was
        // inserted.
        return Pair(externalUri.toString(), fileUrl)
    }

    /**
     * Get available file name
     */
    private fun getAvailableFileName(resolver: ContentResolver, contentUri: Uri,
                                     pathName: String, fileName: String): String {
        if (!isFileNameDuplicated(resolver, contentUri, pathName, fileName)) {
            return fileName
        }
        val selection = arrayOf("", "")
        val origFile = File(fileName)
        val origNameWithoutExt = origFile.nameWithoutExtension
        val ext = origFile.extension
        var maybeAvailableFileName = "$origNameWithoutExt(1).$ext"
        val columnNames = arrayOf(MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME)
        // The separator is appended to match the stored RELATIVE_PATH; in the LIKE pattern, %
        // matches any text between the parentheses.
        selection[0] = pathName + Path.DIRECTORY_SEPARATOR
        selection[1] = "$origNameWithoutExt(%).$ext"
        val duplicatedNameList = ArrayList<String>()
        resolver.query(
            contentUri,
            columnNames,
            "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND ${MediaStore.MediaColumns.DISPLAY_NAME} like ?",
            selection,
            null,
            )?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
                if (nameIndex >= 0) {
                    do {
                        val name = it.getString(nameIndex)
                        duplicatedNameList.add(name)
                    } while (it.moveToNext())
                }
            }
        }
        // For "a.jpg" with "a(1).jpg" and "a(2).jpg" already present, the first pass rejects a(1)
        // and the next pass rejects a(2), so the result is "a(3).jpg". Each pass rescans the whole
        // list, so the order of the rows does not matter, and the loop stops on the first pass
        // that finds no match.
        var duIndex = 1
        while (duplicatedNameList.isNotEmpty()) {
            var isDuplicated = false
            for (duplicatedFileName in duplicatedNameList) {
                if (duplicatedFileName == maybeAvailableFileName) {
                    maybeAvailableFileName = "$origNameWithoutExt(${++duIndex}).$ext"
                    isDuplicated = true
                    break
                }
            }
            if (!isDuplicated) { break }
        }
        return maybeAvailableFileName
    }

    /**
     * Get available folder name
     */
    private fun getAvailableFolderName(resolver: ContentResolver, contentUri: Uri,
                                     pathName: String, folderName: String): String {
        if (!isFolderNameDuplicated(resolver, contentUri, pathName, folderName)) {
            return folderName
        }
        var maybeAvailableFolderName = "$folderName(1)"
        val columnNames = arrayOf(MediaStore.MediaColumns.RELATIVE_PATH)
        val selections = arrayOf("")
        // The pattern matches sibling folders such as Pictures/Trip(1)/ for the folder Trip under
        // Pictures.
        selections[0] = pathName + Path.DIRECTORY_SEPARATOR + folderName + "(%)" + Path.DIRECTORY_SEPARATOR
        val duplicatedNameList = ArrayList<String>()
        resolver.query(
            contentUri,
            columnNames,
            "${MediaStore.MediaColumns.RELATIVE_PATH} like ?",
            selections,
            null,
        )?.use {
            if (it.moveToFirst()) {
                val nameIndex = it.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)
                if (nameIndex >= 0) {
                    do {
                        val name = it.getString(nameIndex)
                        duplicatedNameList.add(name)
                    } while (it.moveToNext())
                }
            }
        }

        // Each row is one media entry, so the same folder can appear many times in the list; each
        // candidate's full relative path is rebuilt for comparison. With Trip(1) and Trip(2)
        // present, the result is Trip(3).
        var duIndex = 1
        while (duplicatedNameList.isNotEmpty()) {
            var isDuplicated = false
            for (duplicatedFileName in duplicatedNameList) {
                if (duplicatedFileName == pathName + Path.DIRECTORY_SEPARATOR + maybeAvailableFolderName + Path.DIRECTORY_SEPARATOR) {
                    maybeAvailableFolderName = "$folderName(${++duIndex})"
                    isDuplicated = true
                    break
                }
            }
            if (!isDuplicated) { break }
        }
        return maybeAvailableFolderName
    }

    /**
     *  Check if the given file name is duplicated
     */
    private fun isFileNameDuplicated(
        resolver: ContentResolver, contentUri: Uri, pathName: String, fileName: String
    ): Boolean {
        val columnNames = arrayOf(MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME)
        val selection = arrayOf("")
        selection[0] = pathName + Path.DIRECTORY_SEPARATOR
        val selections = arrayOf(selection[0], fileName)
        resolver.query(
            contentUri,
            columnNames,
            "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND ${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
            selections,
            null,
        )?.use {
            // Any row with the same relative path and display name counts as a clash; a null
            // cursor is treated as no clash.
            return it.count != 0
        }
        return false
    }

    /**
     *  Check if the given folder name is duplicated
     */
    private fun isFolderNameDuplicated(
        resolver: ContentResolver, contentUri: Uri, pathName: String, folderName: String
    ): Boolean {
        val columnNames = arrayOf(MediaStore.MediaColumns.RELATIVE_PATH)
        val selection = arrayOf("")
        // A folder counts as taken only when the queried collection has an entry whose relative
        // path is exactly that folder; a folder holding no such entries is not detected.
        selection[0] = pathName + Path.DIRECTORY_SEPARATOR + folderName + Path.DIRECTORY_SEPARATOR
        resolver.query(
            contentUri,
            columnNames,
            "${MediaStore.MediaColumns.RELATIVE_PATH} = ?",
            selection,
            null,
        )?.use {
            return it.count != 0
        }
        return false
    }

    /**
     * Write image data to media store.
     * @return: Path of saved image.
     */
    private fun writeImageData(resolver: ContentResolver, externalUri: Uri, imageFile: File): String {
        val values = ContentValues()
        // When the provider returns no output stream, nothing is copied, the row stays pending and
        // an empty string is returned.
        resolver.openOutputStream(externalUri)?.use { outputStream ->
            imageFile.inputStream().use {
                it.copyTo(outputStream)
            }
            // the data is written, so the entry is no longer pending
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            // Clearing DATE_EXPIRES keeps the finished entry from being removed when the one-day
            // expiry set by doSaveImage passes.
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
            resolver.update(externalUri, values, null, null)
        } ?: return ""

        // The row is read back for its DATA column, which holds the file system path. An empty
        // cursor, a column that is not found or a null value all give an empty string.
        resolver.query(externalUri, null, null, null, null)?.use {
            if (!it.moveToFirst()) {
                return ""
            }
            val nameColumn =
                it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (nameColumn <= 0) {
                return ""
            }
            return it.getString(nameColumn) ?: ""
        }

        return ""
    }
}
