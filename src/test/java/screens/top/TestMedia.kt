/*
 * Makes media files and matching gallery rows for the gallery tests. jpeg and mp4 create the
 * parent folder, write the file and return it: jpeg compresses a red 64×48 bitmap and then adds
 * the EXIF tags, while mp4 joins hand-built boxes whose headers give size, length, frame rate and
 * creation time over an all-zero payload. save only reads the file's name and path, storing a row
 * through setGallery with a 40×30 red JPEG as its thumbnail.
 */
package screens.top

import android.graphics.Bitmap
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import mylocal.db.LocalDb
import java.io.ByteArrayOutputStream
import java.io.File

/** Photos and videos the gallery tests make: JPEGs with EXIF tags, MP4s of bare boxes, and their rows. */
object TestMedia {

    fun jpeg(file: File, tags: Map<String, String>): File {
        file.parentFile?.mkdirs()
        file.outputStream().use { redBitmap(64, 48).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // ExifInterface works on a file that already exists, so the JPEG is written first and
        // saveAttributes then rewrites it with the tags.
        val exif = ExifInterface(file)
        tags.forEach { (tag, value) -> exif.setAttribute(tag, value) }
        exif.saveAttributes()
        return file
    }

    /** An MP4 holding the boxes a reader needs: one video track of [seconds] × [fps] frames, made at [created1904]. */
    fun mp4(file: File, width: Int, height: Int, seconds: Int, fps: Int, created1904: Long): File {
        fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
        // A box is a 4-byte big-endian size that counts its own 8 header bytes, then the type,
        // then the body. For example, stts has a 16-byte body, so its size is 24.
        fun box(type: String, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { a, b -> a + b }
            return int(8 + body.size) + type.toByteArray(Charsets.ISO_8859_1) + body
        }
        // created1904 is both the creation and the modification time, cut to its low 32 bits. A
        // timescale of 1000 makes the duration milliseconds, so 3 s gives 3000.
        val mvhd = box("mvhd", int(0), int(created1904.toInt()), int(created1904.toInt()), int(1000), int(seconds * 1000), ByteArray(80))
        // Width and height are 16.16 fixed point, so 64 becomes 0x00400000.
        val tkhd = box("tkhd", int(0), ByteArray(72), int(width shl 16), int(height shl 16))
        val mdhd = box("mdhd", int(0), int(0), int(0), int(fps), int(seconds * fps), int(0))
        val hdlr = box("hdlr", int(0), int(0), "vide".toByteArray(), ByteArray(12), byteArrayOf(0))
        // One run of seconds × fps samples, each lasting one tick of the fps timescale set in
        // mdhd. For example, 2 s at 30 fps gives 60 frames of 1/30 s each.
        val stts = box("stts", int(0), int(1), int(seconds * fps), int(1))
        val trak = box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", box("stbl", stts))))
        file.parentFile?.mkdirs()
        file.writeBytes(box("ftyp", "isom".toByteArray(), int(0x200), "isom".toByteArray()) +
            box("moov", mvhd, trak) + box("mdat", ByteArray(4096)))
        return file
    }

    /** Saves a gallery row for [file] through the project's setGallery, with a small JPEG thumbnail. */
    fun save(localDb: LocalDb, file: File, date: String, format: String) {
        val thumbnail = ByteArrayOutputStream().also { redBitmap(40, 30).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        setGallery(localDb, GalleryWithThumbnail(
            0, 1, file.name, date, "SINGLE_ALBUM", format, thumbnail.toByteArray(), file.path, "",
            1, 1, file.name, 0, 64, 48, 40, 30, "", 1, 1
        ))
    }

    private fun redBitmap(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
}
