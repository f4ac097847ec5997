/*
 * Keeps image bytes on disk under cacheDir and tracks them in an in-memory LRU map from key to
 * file name and a caller-given size. When the summed sizes pass the limit, the least recently used
 * entries are dropped and their files deleted. Saves and loads both resolve file names against
 * cacheDir, so reset should set the directory before anything is stored. File work runs on the IO
 * dispatcher.
 */
package util

import android.graphics.Bitmap

import androidx.collection.LruCache

import com.elsadex.x_half.shared.utils.FFLog

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileCache(var cacheDir: File? = null) {

    /**
     * The limit is 104857600 units of whatever sizeOf returns: byte counts for thumbnails, and the
     * caller's size argument for bitmaps.
     */
    private val cache = object : LruCache<String, Pair<String, Int>>(100 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Pair<String, Int>): Int {
            return value.second
        }

        // Returning null makes a miss in get yield null instead of creating an entry.
        override fun create(key: String): Pair<String, Int>? {
            return null
        }

        // A null newValue means the entry was evicted or removed rather than replaced by put, and
        // only then is its file deleted.
        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Pair<String, Int>, newValue: Pair<String, Int>?) {
            if (newValue == null) {
                val file = File(cacheDir, oldValue.first)
                file.delete()
            }
        }
    }

    fun reset(cacheDir: File) {
        this.cacheDir = cacheDir
        // cacheDir is set first, so trimToSize(0) evicts every entry and entryRemoved deletes each
        // file under the new directory.
        cache.trimToSize(0)

        cacheDir.listFiles()?.let {
            FFLog.d("FileCache", "reset ${it.size} files")
            for (file in it) {
                // Only files with the prefix that createTempFile gives them are removed, which
                // also clears leftovers the LRU map no longer tracks.
                if (file.name.startsWith("cache_")) {
                    if (!file.delete()) {
                        FFLog.e("FirmwareManager", "Failed to delete file: $file")
                    }
                }
            }
        }
        FFLog.d("FileCache", "reset(${cacheDir.path}) ${cacheDir.exists()} ${cacheDir.list()?.joinToString()}")
    }

    /**
     * The size argument is the weight charged against the LRU budget and need not match the JPEG's
     * length on disk.
     */
    suspend fun saveBitmap(key: String, bmp: Bitmap, size: Int) {
        withContext(Dispatchers.IO) {
            FFLog.d("FileCache", "saveBitmap($key, ${bmp.width} * ${bmp.height}, $size")
            // createTempFile adds a random part between "cache_" and the key, so saving the same
            // key twice makes two distinct files.
            val file = File.createTempFile("cache_", key, cacheDir)

            if (file.exists()) {
                FileOutputStream(file).use {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    cache.put(key, file.name to size)
                }
            }
        }
    }

    suspend fun saveThumbnail(key: String, byteArray: ByteArray) {
        withContext(Dispatchers.IO) {
            val file = File.createTempFile("cache_", key, cacheDir)

            if (file.exists()) {
                FileOutputStream(file).use {
                    it.write(byteArray)
                }
                // Entries hold the name relative to cacheDir, as loadImage and eviction resolve it there
                cache.put(key, file.name to byteArray.size)
            }
        }
    }

    /**
     * Returns null when the key is missing or its file is gone, and a hit marks the entry as most
     * recently used.
     */
    suspend fun loadImage(key: String): ByteArray? = withContext(Dispatchers.IO) {
        cache.get(key)?.let {
            val file = File(cacheDir, it.first)
            if (file.exists()) {
                return@withContext FileInputStream(file).use { stream ->
                    stream.readBytes()
                }
            }
        }
        return@withContext null
    }

    companion object
}
