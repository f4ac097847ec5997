// Stands in for libFFEXIF, the native library that com.elsadex.SDK.FFImageSDK.ExifWrapper loads:
// a Robolectric shadow of ExifWrapper's native read methods. It fills the values its callers read
// (file type, date, rating, pixel sizes, orientation, exposure, GPS, movie time/size/frame rate/bit
// rate, and both parts of concatenated files) from the file bytes themselves, with androidx
// ExifInterface for the JPEG EXIF tags and byte scanning for JPEG markers, MP4/MOV boxes and XMP.
// Maker-note values (hColor, hPresetMode, uwAdvFilterType) are not read: they are given as "no tag".
package ffexif

import androidx.exifinterface.media.ExifInterface
import com.elsadex.SDK.FFImageSDK.ELIB_FILETYPE
import com.elsadex.SDK.FFImageSDK.ExifWrapper
import com.elsadex.SDK.FFImageSDK.RdStilInfo
import java.io.ByteArrayInputStream
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.abs
import kotlin.math.roundToLong
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(ExifWrapper::class)
class ShadowExifWrapper {

    /** Skips System.loadLibrary("FFEXIF"): there is no native library on the host. */
    @Implementation
    protected fun __constructor__() {
    }

    @Implementation
    protected fun elibRdGetFileType(buf: ByteArray): Short = fileType(buf, 0, buf.size).type

    @Implementation
    protected fun elibRdGetInfoStill(buf: ByteArray, stillInfo: RdStilInfo, flg: Byte): Boolean =
        isJpeg(buf, 0) && readStill(buf, 0, jpegEnd(buf, 0), stillInfo)

    @Implementation
    protected fun elibRdGetInfoMovie(buf: ByteArray, stillInfo: RdStilInfo, flg: Byte): Boolean =
        isMovie(buf, 0) && readMovie(buf, 0, movieEnd(buf, 0), stillInfo)

    /** Fills the first and the second JPEG of the buffer; 0 when both were read. */
    @Implementation
    protected fun elibRdGetInfoCatJpeg(
        buf: ByteArray, stillInfo: RdStilInfo, movieInfo: RdStilInfo, bufSize: Long, pickMode: Byte
    ): Int {
        if (!isJpeg(buf, 0)) return -1
        val end = jpegEnd(buf, 0)
        val second = find(buf, JPEG_SOI, end)
        val first = readStill(buf, 0, end, stillInfo)
        val next = second >= 0 && readStill(buf, second, jpegEnd(buf, second), movieInfo)
        return if (first && next) 0 else -1
    }

    /** Fills the two parts of a concatenated movie file, each a still (recording time 0) or a movie. */
    @Implementation
    protected fun elibRdGetInfoCatMovie(
        buf: ByteArray, stillInfo: RdStilInfo, movieInfo: RdStilInfo, bufSize: Long, pickMode: Byte
    ): Int {
        val parts = parts(buf)
        if (parts.size < 2) return -1
        val ok = parts.take(2).zip(listOf(stillInfo, movieInfo)).all { (range, info) ->
            if (isJpeg(buf, range.first)) readStill(buf, range.first, range.last + 1, info)
            else readMovie(buf, range.first, range.last + 1, info)
        }
        return if (ok) 0 else -1
    }

    companion object {
        private val JPEG_SOI = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte())
        private val FTYP = "ftyp".toByteArray(Charsets.ISO_8859_1)
        private const val NOTAG = 0xffff
        private const val RATIONAL_NOTAG = 0xFFFFFFFFL
        private val DIGITS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
        private val RATING = Regex("""xmp:Rating(?:="|>)(-?\d+)""")
        private val XYZ = Regex("""([+-]\d+(?:\.\d+)?)([+-]\d+(?:\.\d+)?)""")

        private fun u8(b: ByteArray, i: Int) = b[i].toInt() and 0xFF
        private fun u16(b: ByteArray, i: Int) = (u8(b, i) shl 8) or u8(b, i + 1)
        private fun u32(b: ByteArray, i: Int) = (u16(b, i).toLong() shl 16) or u16(b, i + 2).toLong()
        private fun u64(b: ByteArray, i: Int) = (u32(b, i) shl 32) or u32(b, i + 4)
        private fun type(b: ByteArray, i: Int) = String(b, i, 4, Charsets.ISO_8859_1)

        private fun find(b: ByteArray, what: ByteArray, from: Int, to: Int = b.size): Int {
            var i = maxOf(from, 0)
            while (i <= to - what.size) {
                if (what.indices.all { b[i + it] == what[it] }) return i
                i++
            }
            return -1
        }

        private fun isJpeg(b: ByteArray, at: Int) = at >= 0 && find(b, JPEG_SOI, at, minOf(b.size, at + 3)) == at
        private fun isMovie(b: ByteArray, at: Int) = at >= 0 && b.size >= at + 12 && type(b, at + 4) == "ftyp"

        fun fileType(b: ByteArray, from: Int, to: Int): ELIB_FILETYPE = when {
            isJpeg(b, from) ->
                if (find(b, JPEG_SOI, jpegEnd(b, from), to) >= 0) ELIB_FILETYPE.ELIB_FILETYPE_CAT_JPEG
                else ELIB_FILETYPE.ELIB_FILETYPE_JPEG
            isMovie(b, from) -> {
                val brand = type(b, from + 8)
                when {
                    brand == "heic" || brand == "mif1" || brand == "heix" -> ELIB_FILETYPE.ELIB_FILETYPE_HEIF
                    parts(b).size > 1 -> ELIB_FILETYPE.ELIB_FILETYPE_CAT_MOVIE
                    brand == "qt  " -> ELIB_FILETYPE.ELIB_FILETYPE_MOV
                    else -> ELIB_FILETYPE.ELIB_FILETYPE_MP4
                }
            }
            to - from >= 4 && (type(b, from) == "II*\u0000" || type(b, from) == "MM\u0000*") ->
                ELIB_FILETYPE.ELIB_FILETYPE_TIFF
            else -> ELIB_FILETYPE.ELIB_FILETYPE_OTHER
        }

        /** The end (exclusive) of the JPEG stream starting at [at]: after its EOI, or the buffer's end. */
        fun jpegEnd(b: ByteArray, at: Int): Int {
            var i = at + 2
            while (i + 4 <= b.size) {
                if (u8(b, i) != 0xFF) return b.size
                val m = u8(b, i + 1)
                when {
                    m == 0xFF -> i++
                    m == 0xD9 -> return i + 2
                    m in 0xD0..0xD7 || m == 0x01 -> i += 2
                    m == 0xDA -> {
                        i += 2 + u16(b, i + 2)
                        while (i + 1 < b.size && !(u8(b, i) == 0xFF && u8(b, i + 1) != 0 && u8(b, i + 1) !in 0xD0..0xD7)) i++
                    }
                    else -> i += 2 + u16(b, i + 2)
                }
            }
            return b.size
        }

        /** The end (exclusive) of the run of well-formed top-level boxes starting at [at]. */
        fun movieEnd(b: ByteArray, at: Int): Int {
            var i = at
            while (i + 8 <= b.size) {
                val t = type(b, i + 4)
                if (!t.all { it.code in 0x20..0x7E || it == '\u00A9' }) return i
                if (i > at && t == "ftyp") return i
                val size = when (val s = u32(b, i)) {
                    0L -> (b.size - i).toLong()
                    1L -> if (i + 16 <= b.size) u64(b, i + 8) else return i
                    else -> s
                }
                if (size < 8 || i + size > b.size) return i
                i += size.toInt()
            }
            return i
        }

        /** The parts of a concatenated file: each a JPEG stream or a run of movie boxes. */
        fun parts(b: ByteArray): List<IntRange> {
            val parts = mutableListOf<IntRange>()
            var i = 0
            while (i < b.size) {
                val end = when {
                    isJpeg(b, i) -> jpegEnd(b, i)
                    isMovie(b, i) -> movieEnd(b, i)
                    else -> break
                }
                parts += i until end
                if (end <= i) break
                i = end
                val next = listOf(find(b, JPEG_SOI, i), find(b, FTYP, i).let { if (it >= 4) it - 4 else -1 })
                    .filter { it >= 0 }.minOrNull() ?: break
                i = next
            }
            return parts
        }

        private fun rating(b: ByteArray, from: Int, to: Int): Int =
            RATING.find(String(b, from, to - from, Charsets.ISO_8859_1))?.groupValues?.get(1)?.toInt() ?: 0

        private fun rational(text: String?): Pair<Long, Long>? {
            val parts = text?.split("/") ?: return null
            if (parts.size != 2) return null
            return (parts[0].trim().toLongOrNull() ?: return null) to (parts[1].trim().toLongOrNull() ?: return null)
        }

        /** A double as numerator and denominator: 1/n below one, tenths above. */
        private fun toRational(value: Double): LongArray = when {
            value <= 0.0 -> longArrayOf(0, 1)
            value < 1.0 -> longArrayOf(1, (1.0 / value).roundToLong())
            else -> longArrayOf((value * 10).roundToLong(), 10)
        }

        /** The GPS row for a reference: 0 for N/E, 1 for S/W; degrees, minutes, seconds in thousandths. */
        private fun setGps(rows: Array<LongArray>, ref: String, positive: String, deg: Long, min: Long, milliSec: Long) {
            rows[if (ref == positive) 0 else 1] = longArrayOf(deg, min, milliSec)
        }

        private fun exifDate(text: String?): String =
            text?.filter { it.isDigit() }?.takeIf { it.length >= 14 }?.take(14) ?: ""

        fun readStill(b: ByteArray, from: Int, to: Int, info: RdStilInfo): Boolean {
            val exif = try {
                ExifInterface(ByteArrayInputStream(b, from, to - from))
            } catch (e: Exception) {
                return false
            }
            info.baMake = exif.getAttribute(ExifInterface.TAG_MAKE) ?: ""
            info.baModel = exif.getAttribute(ExifInterface.TAG_MODEL) ?: ""
            info.baSoftware = exif.getAttribute(ExifInterface.TAG_SOFTWARE) ?: ""
            info.baArtist = exif.getAttribute(ExifInterface.TAG_ARTIST) ?: ""
            info.baCopyRight = exif.getAttribute(ExifInterface.TAG_COPYRIGHT) ?: ""
            info.baBodySerialNo = exif.getAttribute(ExifInterface.TAG_BODY_SERIAL_NUMBER) ?: ""
            info.baDataTimeOriginal = exifDate(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))
            info.baDateTime = info.baDataTimeOriginal.ifEmpty { exifDate(exif.getAttribute(ExifInterface.TAG_DATETIME)) }

            info.waExposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)?.toDoubleOrNull()
                ?.let { toRational(it) } ?: longArrayOf(RATIONAL_NOTAG, RATIONAL_NOTAG)
            info.waFNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER)?.toDoubleOrNull()
                ?.let { toRational(it) } ?: LongArray(2)
            rational(exif.getAttribute(ExifInterface.TAG_SHUTTER_SPEED_VALUE))?.let {
                info.waShutterSpeed = intArrayOf(it.first.toInt(), it.second.toInt())
            }
            rational(exif.getAttribute(ExifInterface.TAG_APERTURE_VALUE))?.let { info.waAperture = longArrayOf(it.first, it.second) }
            rational(exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE))?.let {
                info.waExposureBias = intArrayOf(it.first.toInt(), it.second.toInt())
            }
            rational(exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH))?.let { info.uwaFocalLength = longArrayOf(it.first, it.second) }
            info.hISOSensitivity = exif.getAttributeInt(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, 0).toShort()
            info.hExposureProgram = exif.getAttributeInt(ExifInterface.TAG_EXPOSURE_PROGRAM, 0)
            info.uhMeteringMode = exif.getAttributeInt(ExifInterface.TAG_METERING_MODE, 0)
            info.hWhiteBalance = exif.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, 0)
            info.hColorSpace = exif.getAttributeInt(ExifInterface.TAG_COLOR_SPACE, 0)

            val (sofWidth, sofHeight) = sofSize(b, from)
            info.uwPixelXDimention = exif.getAttributeInt(ExifInterface.TAG_PIXEL_X_DIMENSION, 0).toLong()
                .takeIf { it > 0 } ?: sofWidth
            info.uwPixelYDimention = exif.getAttributeInt(ExifInterface.TAG_PIXEL_Y_DIMENSION, 0).toLong()
                .takeIf { it > 0 } ?: sofHeight
            info.taImgInfo[0].wHSize = sofWidth
            info.taImgInfo[0].wVSize = sofHeight
            info.taImgInfo[0].hOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

            info.baGPSLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) ?: ""
            info.baGPSLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) ?: ""
            dms(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE))?.let {
                setGps(info.uwaGPSLatitude, info.baGPSLatitudeRef, "N", it[0], it[1], it[2])
            }
            dms(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE))?.let {
                setGps(info.uwaGPSLongitude, info.baGPSLongitudeRef, "E", it[0], it[1], it[2])
            }

            info.uwImageRatingValue = rating(b, from, to)
            info.hColor = NOTAG
            info.hPresetMode = NOTAG
            info.uwAdvFilterType = RATIONAL_NOTAG
            info.tMovieInfo.wRecordingTime = 0
            return true
        }

        /** "d/1,m/1,s/100" as degrees, minutes and seconds in thousandths. */
        private fun dms(text: String?): LongArray? {
            val values = text?.split(",")?.map { rational(it) ?: return null } ?: return null
            if (values.size != 3 || values.any { it.second == 0L }) return null
            val deg = values[0].first / values[0].second
            val min = values[1].first / values[1].second
            val milliSec = values[2].first * 1000 / values[2].second
            return longArrayOf(deg, min, milliSec)
        }

        /** Width and height from the first SOF marker of the JPEG at [at]. */
        private fun sofSize(b: ByteArray, at: Int): Pair<Long, Long> {
            var i = at + 2
            while (i + 9 <= b.size && u8(b, i) == 0xFF) {
                val m = u8(b, i + 1)
                if (m in 0xC0..0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                    return u16(b, i + 7).toLong() to u16(b, i + 5).toLong()
                }
                if (m == 0xDA || m == 0xD9) break
                i += 2 + u16(b, i + 2)
            }
            return 0L to 0L
        }

        /** The boxes of [type] inside [from]..[to] as content ranges. */
        private fun boxes(b: ByteArray, from: Int, to: Int, type: String): List<IntRange> {
            val found = mutableListOf<IntRange>()
            var i = from
            while (i + 8 <= to) {
                var size = u32(b, i)
                var header = 8
                if (size == 1L && i + 16 <= to) { size = u64(b, i + 8); header = 16 }
                if (size == 0L) size = (to - i).toLong()
                if (size < header || i + size > to) break
                if (type(b, i + 4) == type) found += (i + header) until (i + size.toInt())
                i += size.toInt()
            }
            return found
        }

        private fun box(b: ByteArray, range: IntRange, vararg path: String): IntRange? {
            var r = range
            for (t in path) r = boxes(b, r.first, r.last + 1, t).firstOrNull() ?: return null
            return r
        }

        fun readMovie(b: ByteArray, from: Int, to: Int, info: RdStilInfo): Boolean {
            val moov = box(b, from until to, "moov") ?: return false
            val mvhd = box(b, moov, "mvhd") ?: return false
            val v1 = u8(b, mvhd.first) == 1
            val created = if (v1) u64(b, mvhd.first + 4) else u32(b, mvhd.first + 4)
            val timescale = u32(b, mvhd.first + if (v1) 20 else 12)
            val duration = if (v1) u64(b, mvhd.first + 24) else u32(b, mvhd.first + 16)
            val millis = if (timescale > 0) duration * 1000 / timescale else 0L
            if (created > 0) {
                info.baDateTime = LocalDateTime.ofEpochSecond(created - SECONDS_1904_TO_1970, 0, ZoneOffset.UTC).format(DIGITS)
                info.baDataTimeOriginal = info.baDateTime
            }
            info.tMovieInfo.wRecordingTime = (millis + 999) / 1000

            for (trak in boxes(b, moov.first, moov.last + 1, "trak")) {
                val hdlr = box(b, trak, "mdia", "hdlr") ?: continue
                if (type(b, hdlr.first + 8) != "vide") continue
                val tkhd = box(b, trak, "tkhd") ?: continue
                val width = u32(b, tkhd.last + 1 - 8) shr 16
                val height = u32(b, tkhd.last + 1 - 4) shr 16
                info.uwPixelXDimention = width
                info.uwPixelYDimention = height
                info.taImgInfo[0].wHSize = width
                info.taImgInfo[0].wVSize = height
                info.tMovieInfo.baFormat = "$width x $height"
                val mdhd = box(b, trak, "mdia", "mdhd")
                val stts = box(b, trak, "mdia", "minf", "stbl", "stts")
                if (mdhd != null && stts != null) {
                    val m1 = u8(b, mdhd.first) == 1
                    val scale = u32(b, mdhd.first + if (m1) 20 else 12)
                    val length = if (m1) u64(b, mdhd.first + 24) else u32(b, mdhd.first + 16)
                    val entries = u32(b, stts.first + 4).toInt()
                    val samples = (0 until entries).sumOf { u32(b, stts.first + 8 + it * 8) }
                    info.tMovieInfo.dFrameRate = longArrayOf(samples * scale, length)
                }
                info.tMovieInfo.baVideoEncodeType = box(b, trak, "mdia", "minf", "stbl", "stsd")
                    ?.let { type(b, it.first + 12) }?.trim() ?: ""
            }
            if (millis > 0) info.tMovieInfo.dOverallBitRate = longArrayOf((to - from) * 8L, millis * 1000)

            XYZ.find(String(b, from, to - from, Charsets.ISO_8859_1).substringAfter("\u00A9xyz", ""))?.let { m ->
                val lat = m.groupValues[1].toDouble()
                val lon = m.groupValues[2].toDouble()
                info.baGPSLatitudeRef = if (lat >= 0) "N" else "S"
                info.baGPSLongitudeRef = if (lon >= 0) "E" else "W"
                setGps(info.uwaGPSLatitude, info.baGPSLatitudeRef, "N", abs(lat).toLong(), minutes(lat), milliSeconds(lat))
                setGps(info.uwaGPSLongitude, info.baGPSLongitudeRef, "E", abs(lon).toLong(), minutes(lon), milliSeconds(lon))
            }
            info.uwImageRatingValue = rating(b, from, to)
            info.waExposureTime = longArrayOf(RATIONAL_NOTAG, RATIONAL_NOTAG)
            info.hColor = NOTAG
            info.hPresetMode = NOTAG
            info.uwAdvFilterType = RATIONAL_NOTAG
            return true
        }

        private fun minutes(value: Double) = ((abs(value) * 60) % 60).toLong()
        private fun milliSeconds(value: Double) = ((abs(value) * 3600) % 60 * 1000).roundToLong()

        private const val SECONDS_1904_TO_1970 = 2082844800L
    }
}
