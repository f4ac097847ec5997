/*
 * Links the gallery database to the device's storage. Saving goes through StorageUtil, while the
 * scan methods list folders, read sizes and thumbnails, and write rows through the local database
 * helpers. Sharing copies or edits files into a share folder in the cache, which is emptied first,
 * and offers them as FileProvider URIs in a chooser. The two-in-one collage is drawn on a canvas,
 * written to a temporary file, saved, then recorded like a scanned file. Timeline content is
 * fetched with one shared OkHttp client and decoded from JSON.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.elsadex.x_half.shared.datalayer.functions.ImageDataForShare
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.datalayer.objects.StorageVolumeInfo
import com.elsadex.x_half.shared.logic.util.StorageUtil
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryById
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAlbumByAlbumName
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllAlbumList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.getGalleryScaleType

/**
 * Saves media into the shared folders, rebuilds gallery rows from those folders and fetches the
 * timeline popup content.
 */
class GalleryManager(private val context: Context) {

    /** Names the scanned folders when no camera with a model name is registered. */
    val DEFAULT_MODEL_NAME = "X"

    /** Internal and external volume, read afresh on every access. */
    val availableSaveLocations: Pair<StorageVolumeInfo, StorageVolumeInfo>
        get() = StorageUtil.getAvailableSaveLocations(context)

    /** The save volume can only be chosen where volumes expose their directories (API 30). */
    fun isSaveLocationConfigurable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * Returns StorageUtil's pair; saveTwoInOneImage treats an empty second value as a failed save.
     */
    fun saveImage(
        folderName: String, fileName: String, tempFileName: String,
        mimeType: String, isMovie: Boolean, target: SaveLocationTarget
    ): Pair<String, String> =
        StorageUtil.saveImage(context, folderName, fileName, tempFileName, mimeType, isMovie, target)

    fun getAvailableFolderName(folderName: String, target: SaveLocationTarget): String =
        StorageUtil.getAvailableFolderName(context, folderName, target)

    /**
     * The full image, or one sampled down to at most RESIZE_MAX pixels a side when needResize;
     * null when the file can't be decoded.
     */
    fun getImageByGalleryPath(galleryPath: String, needResize: Boolean): Bitmap? {
        val options = BitmapFactory.Options()
        if (needResize) {
            // The first decode only reads the size, so the sample can be chosen without loading
            // the pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(galleryPath, options)
            // sampleSize gives a power of two measured against RESIZE_MAX.
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, RESIZE_MAX)
            options.inJustDecodeBounds = false
        }
        return BitmapFactory.decodeFile(galleryPath, options)
    }

    /** Hands the image to the print app named by instaxType. */
    fun instaxImage(image: Gallery, instaxType: String) {
        // The package limits the intent to that one app, and the read grant lets it open the
        // content URI.
        val intent = Intent(Intent.ACTION_SEND).apply {
            setPackage(instaxType)
            type = image.gallery_format
            putExtra(Intent.EXTRA_STREAM, contentUriOf(image))
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }

    /**
     * Copies the files as they are into the share folder of the cache and offers them to other apps
     * through the system chooser.
     */
    fun shareTempImageWithoutEdit(images: List<ImageDataForShare>) {
        // The share folder is emptied first, and each file is copied under its own name,
        // overwriting any file already there.
        val dir = shareTempDir()
        startShareChooser(images.map { File(it.galleryPath).copyTo(File(dir, File(it.galleryPath).name), true) }, images)
    }

    /**
     * Makes the edited copy of each image in the share folder of the cache, in parallel within
     * scope, and offers them through the system chooser. statusList holds one edit per image:
     * "full" keeps the picture, "crop" cuts the centre square, "black" and "white" fit it into a
     * square of that colour; videos are copied as they are. 0 when the chooser was started, -1 when
     * the device ran out of space (ENOSPC), -2 on any other failure.
     */
    suspend fun shareTempImages(statusList: List<String>, images: List<ImageDataForShare>, scope: CoroutineScope): Int {
        val dir = shareTempDir()
        // The edits run under a supervisor child of scope, so a failed edit reaches the catch
        // below instead of cancelling scope.
        val edits = SupervisorJob(scope.coroutineContext[Job])
        return try {
            // statusList is read by index, one entry per image.
            val files = images.mapIndexed { index, image ->
                scope.async(edits) { editForShare(File(image.galleryPath), image.galleryFormat, statusList[index], dir) }
            }.awaitAll()
            startShareChooser(files, images)
            0
        } catch (e: Exception) {
            FFLog.e("GalleryManager", "share failed: $e")
            // E.g. an IOException whose message contains ENOSPC gives -1; a picture that
            // editForShare can't decode gives -2.
            if (e is IOException && e.message?.contains("ENOSPC") == true) -1 else -2
        } finally {
            // Completing the supervisor lets scope's job finish without waiting on it.
            edits.complete()
        }
    }

    private fun editForShare(file: File, format: String, status: String, dir: File): File {
        val out = File(dir, file.name)
        // Status "full", videos and any other non-JPEG file are copied untouched.
        if (status == "full" || format != "image/jpeg") return file.copyTo(out, true)
        val bitmap = BitmapFactory.decodeFile(file.path) ?: throw IOException("can't decode ${file.path}")
        // E.g. 4000x3000 gives the 3000x3000 square starting at x 500.
        val edited = if (status == "crop") {
            val side = minOf(bitmap.width, bitmap.height)
            Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        } else {
            // E.g. 4000x3000 gives a 4000x4000 canvas with the picture drawn at y 500.
            val side = maxOf(bitmap.width, bitmap.height)
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                // Any status other than crop and black, white included, gets a white background.
                canvas.drawColor(if (status == "black") Color.BLACK else Color.WHITE)
                canvas.drawBitmap(bitmap, (side - bitmap.width) / 2f, (side - bitmap.height) / 2f, null)
            }
        }
        // Re-encoded at quality 100 under the original file name.
        out.outputStream().use { edited.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return out
    }

    /** The share folder of the cache, emptied of the files of the last share. */
    private fun shareTempDir(): File =
        File(context.cacheDir, SHARE_TEMP_FOLDER).apply { deleteRecursively(); mkdirs() }

    /** ACTION_SEND for one file, ACTION_SEND_MULTIPLE for more, each file given as a FileProvider URI. */
    private fun startShareChooser(files: List<File>, images: List<ImageDataForShare>) {
        // The authority is the package name plus FILE_PROVIDER_SUFFIX, which FileProvider matches
        // against the declared provider.
        val uris = files.map { FileProvider.getUriForFile(context, "${context.packageName}$FILE_PROVIDER_SUFFIX", it) }
        val formats = images.map { it.galleryFormat }.distinct()
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        }.apply {
            type = if (formats.size == 1) formats[0] else "*/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK is needed because context need not be an activity.
        context.startActivity(
            Intent.createChooser(intent, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }

    /**
     * Puts the two pictures of topImages side by side, each cut to 3:4 around its centre and mirrored
     * where mirrorImage says so, draws the divider bitmap (raw resource lineId) down the middle at
     * full height, and saves the result as a JPEG in the folder galleryPath under Pictures of target,
     * with a gallery row of galleryType. 0 when saved; -4 when the left picture can't be read, -5 the
     * right one; -1 when the save failed.
     */
    suspend fun saveTwoInOneImage(
        lineId: Int, topImages: List<String>, mirrorImage: List<Boolean>,
        galleryType: String, galleryPath: String, target: SaveLocationTarget, scope: CoroutineScope
    ): Int {
        // Both files decode in parallel in scope; the destructuring takes the first two, so
        // topImages needs at least two entries.
        val (left, right) = topImages.map { scope.async { BitmapFactory.decodeFile(it) } }.awaitAll()
        if (left == null) return -4
        if (right == null) return -5
        // Each half is 3:4 at the smaller of the two heights; e.g. heights 4000 and 3000 give
        // 2250x3000 halves and a 4500x3000 collage.
        val height = minOf(left.height, right.height)
        val width = height * 3 / 4
        val collage = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(collage)
        listOf(left, right).forEachIndexed { index, bitmap ->
            val cropWidth = minOf(bitmap.width, bitmap.height * 3 / 4)
            val cropHeight = cropWidth * 4 / 3
            val source = Rect(
                (bitmap.width - cropWidth) / 2, (bitmap.height - cropHeight) / 2,
                (bitmap.width + cropWidth) / 2, (bitmap.height + cropHeight) / 2
            )
            canvas.save()
            // The flip is around the centre of this half only, so the picture stays in its place;
            // restore undoes it before the next half.
            if (mirrorImage[index]) canvas.scale(-1f, 1f, width * index + width / 2f, height / 2f)
            canvas.drawBitmap(bitmap, source, Rect(width * index, 0, width * (index + 1), height), null)
            canvas.restore()
        }
        val divider = BitmapFactory.decodeResource(context.resources, lineId)
        // The divider is scaled to full height at its own aspect, at least 1 pixel wide, and
        // centred on the seam at x = width.
        val dividerWidth = (divider.width * height / divider.height).coerceAtLeast(1)
        canvas.drawBitmap(divider, null, Rect(width - dividerWidth / 2, 0, width - dividerWidth / 2 + dividerWidth, height), null)

        // Named from the local time, to the second.
        val fileName = "${LocalDateTime.now().format(TWO_IN_ONE_NAME_FORMATTER)}.JPG"
        // Written to filesDir first, because saveImage takes a temporary file name; the temporary
        // file is deleted whether or not the save worked.
        val temp = File(context.filesDir, fileName)
        temp.outputStream().use { collage.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val (_, path) = saveImage(galleryPath, fileName, fileName, "image/jpeg", false, target)
        temp.delete()
        if (path.isEmpty()) return -1
        // Only .JPG is accepted, at the two-in-one aspect: two 3:4 halves make a 3:2 image, whose
        // height/width of about 0.667 matches TWO_IN_ONE_ASPECT. GalleryType.valueOf throws on an
        // unknown name.
        insertGallery(File(path), FileConfiguration(galleryPath, GalleryType.valueOf(galleryType), listOf(".JPG"), listOf(TWO_IN_ONE_ASPECT)), "", 0)
        return 0
    }

    /** Keeps the rows whose file still exists and deletes the others from the database. */
    fun filterAndDeleteNonExistingGallery(albumList: List<Gallery>): List<Gallery> {
        val (existing, missing) = albumList.partition { File(it.gallery_path).exists() }
        missing.forEach { deleteGalleryById(FilterAndDeleteNonExistingGalleryLocalDb(), it.gallery_id) }
        return existing
    }

    /**
     * Scans the saved folders and adds a row for each file not in the database yet; dbReconstruction
     * also scans the contact sheet and film folders.
     */
    suspend fun saveOutImagesAndVideos(dbReconstruction: Boolean) = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because it walks folders and decodes files.
        SaveOutImagesAndVideosWork(dbReconstruction, this@GalleryManager).invoke()
    }

    fun getAllGalleries(): List<Gallery> = getAllGalleryList(GetAllGalleriesLocalDb())

    /** Adds a row for every matching file of the folder whose path is not among galleries. */
    fun processDirectory(config: FileConfiguration, galleries: List<Gallery>) {
        // Paths are relative to the external storage root, and rows are matched by full path, so a
        // file already recorded is skipped.
        val dir = File(Environment.getExternalStorageDirectory(), config.directoryPath)
        insertFiles(dir, config, galleries.map { it.gallery_path }.toSet(), "", false)
    }

    /**
     * Each sub-folder named uid_beginDate_endDate_beginPosition_endPosition is one film: an album
     * row with that uid is added when missing, then its pictures are added in file order.
     */
    fun processFilm(config: FileConfiguration, cameraModelName: String) {
        val dir = File(Environment.getExternalStorageDirectory(), config.directoryPath)
        if (!dir.isDirectory) return
        val folders = mutableListOf<FolderData>()
        // Files.list holds the directory open, so use closes it; FindFoldersAction fills folders
        // from the sub-folders, given the pattern and the date format.
        Files.list(dir.toPath()).use { paths ->
            paths.filter { Files.isDirectory(it) }
                .forEach(FindFoldersAction(FILM_FOLDER_PATTERN, this, FOLDER_DATE_FORMATTER, folders))
        }
        // Read once before the loop, so the set does not hold files added during this run.
        val knownPaths = getAllGalleryList(ProcessFilmLocalDb()).map { it.gallery_path }.toSet()
        val albums = getAllAlbumList(ProcessFilmLocalDb())
        for (folder in folders) {
            if (albums.none { it.album_id == folder.uid }) {
                // An album row is added only when no album has this uid; its name is the camera
                // model name or the first free numbered form of it, and the number stored is
                // beginPosition minus flippedEndPosition plus one, e.g. 36 and 1 give 36.
                setAlbum(
                    ProcessFilmLocalDb(),
                    Album(
                        0, folder.uid, getAlbumName(cameraModelName, 0),
                        folder.beginDate, 0, config.galleryType.name,
                        folder.beginPosition.toInt() - folder.flippedEndPosition.toInt() + 1, ""
                    )
                )
            }
            // Pictures get filmIndex from their place in the sorted folder, starting at 1.
            insertFiles(File(dir, folder.fullPath), config, knownPaths, folder.uid, true)
        }
    }

    /** The date of text in the formatter's pattern, or null when it doesn't parse. */
    fun parseDate(text: String, formatter: DateTimeFormatter): LocalDate? = try {
        LocalDate.parse(text, formatter)
    } catch (e: DateTimeParseException) {
        null
    }

    /**
     * Timeline content for the language of firstHashtag and the residence country secondHashtag; limit
     * is the card type and index the gmt of the content last shown, so content already shown comes
     * back empty.
     */
    suspend fun getTimeLineContent(
        firstHashtag: Country,
        secondHashtag: Country,
        limit: Int,
        index: String
    ): TimeLineContentResult = withContext(Dispatchers.IO) {
        // The country name and limit are joined as name_limit; e.g. a country named US with limit
        // 3 gives US_3.
        val result = GetTimeLineContentWork(this@GalleryManager, firstHashtag.name, "${secondHashtag.name}_$limit").invoke()
        // A gmt equal to index comes back as an all-empty result; an empty gmt always passes
        // through.
        if (result.gmt.isNotEmpty() && result.gmt == index) TimeLineContentResult("", "", "", "") else result
    }

    /** Throws on a network failure, a non-2xx answer or a body that isn't the expected JSON. */
    fun fetchTimeLineContent(langUID: String, timeLineCardUID: String): TimeLineContentResult {
        // HttpUrl encodes the query values; toHttpUrl throws when timeLineUrl isn't a valid http
        // or https address.
        val url = timeLineUrl.toHttpUrl().newBuilder()
            .addQueryParameter("langUID", langUID)
            .addQueryParameter("timeLineCardUID", timeLineCardUID)
            .build()
        httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("timeline content: HTTP ${response.code}")
            // Unknown JSON keys are ignored, so extra fields in the answer don't fail the decode.
            return json.decodeFromString(TimeLineContentResult.serializer(), response.body!!.string())
        }
    }

    private fun insertFiles(dir: File, config: FileConfiguration, knownPaths: Set<String>, albumId: String, isFilm: Boolean) {
        // Extensions match case-insensitively; a null from listFiles, for a missing or unreadable
        // folder, ends the scan.
        val files = dir.listFiles { f ->
            f.isFile && config.fileExtensions.any { f.name.endsWith(it, ignoreCase = true) }
        } ?: return
        // Sorted with FileLastModifiedComparator; for films this order sets filmIndex.
        files.sortWith(FileLastModifiedComparator())
        files.forEachIndexed { filmIndex, file ->
            if (file.path in knownPaths) return@forEachIndexed
            try {
                insertGallery(file, config, albumId, if (isFilm) filmIndex + 1 else 0)
            } catch (e: Exception) {
                FFLog.e("GalleryManager", "insert ${file.path} failed: $e")
            }
        }
    }

    private fun insertGallery(file: File, config: FileConfiguration, albumId: String, filmIndex: Int) {
        val isVideo = isVideoFile(file)
        val (width, height) = if (isVideo) videoSize(file) else imageSize(file)
        // A file whose size can't be read (0) is kept; one with a known size outside every
        // accepted ratio is dropped.
        if (width > 0 && height > 0 && !matchesAspect(width, height, config.aspectRatios)) return
        val thumbnail = thumbnailOf(file, isVideo)
        // The modification time in the system zone gives the date column and the first part of the
        // date_name string.
        val date = LocalDateTime.ofInstant(Instant.ofEpochMilli(file.lastModified()), ZoneId.systemDefault())
            .format(GALLERY_DATE_FORMATTER)
        // Without a thumbnail the row gets empty bytes and a 0x0 thumbnail size.
        setGallery(
            InsertGalleryLocalDb(),
            GalleryWithThumbnail(
                0, 0, file.name, date, config.galleryType.name, mimeTypeOf(file), thumbnail?.second ?: byteArrayOf(),
                file.path, albumId, 0, getGalleryScaleType(width, height).value, "${date}_${file.name}", filmIndex,
                width, height, thumbnail?.first?.first ?: 0, thumbnail?.first?.second ?: 0,
                mediaUriOf(file, isVideo), 0, 1
            )
        )
    }

    /** albumName, or albumName(n) with the first n not taken by an album yet. */
    private fun getAlbumName(albumName: String, number: Int): String {
        // E.g. with X and X(1) already taken, the recursion returns X(2).
        val name = if (number == 0) albumName else "$albumName($number)"
        return if (getAlbumByAlbumName(GetAlbumNameLocalDb(), name).isEmpty()) name else getAlbumName(albumName, number + 1)
    }

    private fun matchesAspect(width: Int, height: Int, aspectRatios: List<Float>): Boolean {
        // Both orientations are tested; e.g. 4000x3000 gives 0.75 and 1.333, so either ratio in
        // the list matches within ASPECT_TOLERANCE.
        val hw = height.toFloat() / width
        val wh = width.toFloat() / height
        return aspectRatios.any { abs(it - hw) < ASPECT_TOLERANCE || abs(it - wh) < ASPECT_TOLERANCE }
    }

    private fun imageSize(file: File): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        // outWidth and outHeight are -1 when the file can't be decoded; clamping turns that into
        // 0, which insertGallery treats as an unknown size.
        return Pair(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }

    private fun videoSize(file: File): Pair<Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.path)
            Pair(
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0,
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            )
        } catch (e: Exception) {
            // An unreadable video reports 0x0 instead of failing the insert.
            Pair(0, 0)
        } finally {
            retriever.release()
        }
    }

    /** ((width, height), JPEG bytes) of a small preview, or null when none can be made. */
    @Suppress("DEPRECATION")
    private fun thumbnailOf(file: File, isVideo: Boolean): Pair<Pair<Int, Int>, ByteArray>? {
        val bitmap = if (isVideo) {
            ThumbnailUtils.createVideoThumbnail(file.path, MediaStore.Images.Thumbnails.MINI_KIND)
        } else {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, options)
            // E.g. 4000x3000 gives a sample of 8, decoding about 500x375.
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, THUMBNAIL_MAX)
            options.inJustDecodeBounds = false
            BitmapFactory.decodeFile(file.path, options)
        } ?: return null
        val out = ByteArrayOutputStream()
        // JPEG at quality 90; the size returned is that of the decoded preview, not of the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Pair(Pair(bitmap.width, bitmap.height), out.toByteArray())
    }

    private fun sampleSize(width: Int, height: Int, max: Int): Int {
        var sample = 1
        // Doubles while halving once more would still leave a side at or above max; e.g. 6000x4000
        // with 2048: 3000 ≥ 2048 doubles to 2, then 1500 and 1000 stop the loop at 2.
        while (width / (sample * 2) >= max || height / (sample * 2) >= max) sample *= 2
        return sample
    }

    /**
     * Only mov and mp4 count as video; mimeTypeOf treats every other extension as a JPEG image.
     */
    private fun isVideoFile(file: File) = file.extension.lowercase() in listOf("mov", "mp4")

    private fun mimeTypeOf(file: File) = when (file.extension.lowercase()) {
        "mp4" -> "video/mp4"
        "mov" -> "video/quicktime"
        else -> "image/jpeg"
    }

    /** The media store URI of the file, or "" when the media store doesn't know it. */
    private fun mediaUriOf(file: File, isVideo: Boolean): String {
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Looks the file up by its DATA column path, and appends the id of the first match to the
        // collection URI.
        context.contentResolver.query(
            collection, arrayOf(MediaStore.MediaColumns._ID),
            "${MediaStore.MediaColumns.DATA} = ?", arrayOf(file.path), null
        )?.use {
            if (it.moveToFirst()) return Uri.withAppendedPath(collection, it.getLong(0).toString()).toString()
        }
        return ""
    }

    /**
     * A stored content URI is used as it is; otherwise the media store is queried again by path.
     */
    private fun contentUriOf(image: Gallery): Uri =
        if (image.gallery_uri.startsWith("content://")) Uri.parse(image.gallery_uri)
        else Uri.parse(mediaUriOf(File(image.gallery_path), image.gallery_format.startsWith("video")))

    /**
     * One folder to scan: the path under the external storage root, the type its rows get, the file
     * endings taken and the accepted aspect ratios (either orientation).
     */
    data class FileConfiguration(
        val directoryPath: String,
        val galleryType: GalleryType,
        val fileExtensions: List<String>,
        val aspectRatios: List<Float>,
    )

    /** A film folder: its name and the parts read from it. */
    data class FolderData(
        val fullPath: String,
        val uid: String,
        val beginDate: String,
        val flippedEndDate: String,
        val beginPosition: String,
        val flippedEndPosition: String,
    )

    companion object {
        /** The timeline server; the system property xhalf.timeline.url points it elsewhere. */
        val timeLineUrl: String
            get() = System.getProperty("xhalf.timeline.url") ?: "https://timeline.example/timeline/content.json"

        // Shared by every instance, with 30-second connect and read timeouts.
        private val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        private val json = Json { ignoreUnknownKeys = true }

        // Groups: uid (greedy, so it may itself contain underscores), two 8-digit dates and two
        // positions of 1 to 4 digits.
        private val FILM_FOLDER_PATTERN: Pattern = Pattern.compile("^(.+)_(\\d{8})_(\\d{8})_(\\d{1,4})_(\\d{1,4})$")
        private val FOLDER_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
        private val GALLERY_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")
        // Largest absolute difference allowed between a listed ratio and the file's height/width
        // or width/height.
        private const val ASPECT_TOLERANCE = 0.01F
        private const val RESIZE_MAX = 2048
        private const val THUMBNAIL_MAX = 320
        private const val SHARE_TEMP_FOLDER = "share"
        private const val TWO_IN_ONE_ASPECT = 0.66666667F
        private val TWO_IN_ONE_NAME_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
        private const val FILE_PROVIDER_SUFFIX = ".fileprovider"
    }
}
