/*
 * Turns a file's bytes into a SingleInfo for an information screen, and formats individual values
 * for display. readFileInChunks stores the file's bytes in the top-level fileData.
 * singleInfoProcessing and videoInfoProcessing then pass fileData to ExifWrapper and hand the
 * resulting RdStilInfo to infoProcessing or to the two-argument videoInfoProcessing. The two
 * "twoInOne" variants skip that step and take a ready RdStilInfo. The helper functions turn raw
 * fields into strings or numbers: an exposure-bias label, a reordered date-time and a GPS
 * position.
 */
package screens.menu

import android.content.Context
import androidx.compose.runtime.Composable
import com.elsadex.SDK.FFImageSDK.ExifWrapper
import com.elsadex.SDK.FFImageSDK.RdStilInfo
import com.elsadex.x_half.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.math.abs

/**
 * Replaces fileData with the bytes returned by one read call, which is at most 1,048,576 bytes. If
 * that read returns -1, as for an empty file, fileData keeps its earlier value, or stays
 * uninitialised if it was never set.
 */
fun readFileInChunks(file: File) {
    val inputStream: InputStream = FileInputStream(file)
    val byteArrayOutputStream = ByteArrayOutputStream()

    try {
        val chunkSize = 1024 * 1024
        val buffer = ByteArray(chunkSize)
        var bytesRead: Int

        // Only a single chunk is read and stored.
        if ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)

            val ptData = byteArrayOutputStream.toByteArray()

            fileData = ptData
        }
    } finally {
        inputStream.close()
        byteArrayOutputStream.close()
    }
}

@Composable
fun twoInOneInfoProcessing(ptRdStlInfo: RdStilInfo): SingleInfo {
    return infoProcessing(ptRdStlInfo = ptRdStlInfo)
}

/**
 * Gives an empty SingleInfo() unless elibRdGetInfoStill returns true for the bytes currently in
 * fileData. So readFileInChunks must have run first.
 */
@Composable
fun singleInfoProcessing(): SingleInfo {
    var ret = SingleInfo()

    var stInfo = RdStilInfo()

    // A fresh RdStilInfo and a 0 byte flag are passed with fileData, and stInfo is only used when
    // the call reports success.
    val bRet: Boolean = ExifWrapper().elibRdGetInfoStill(
        fileData, stInfo,
        0.toByte()
    )

    if (bRet) {
        ret = infoProcessing(ptRdStlInfo = stInfo)
    }

    return ret
}

/**
 * Passes an existing RdStilInfo straight to the two-argument videoInfoProcessing overload, with no
 * ExifWrapper call.
 */
@Composable
fun twoInOneVideoInfoProcessing(file: File, ptRdStlInfo: RdStilInfo): SingleInfo {
    return videoInfoProcessing(file = file, ptRdStlInfo = ptRdStlInfo)
}

/**
 * Works the same way as singleInfoProcessing, but uses elibRdGetInfoMovie. The nested call goes to
 * the two-argument overload, not back into this one.
 */
@Composable
fun videoInfoProcessing(file: File): SingleInfo {
    var ret = SingleInfo()

    var stInfo = RdStilInfo()

    val bRet: Boolean = ExifWrapper().elibRdGetInfoMovie(
        fileData, stInfo,
        0.toByte()
    )

    if (bRet) {
        ret = videoInfoProcessing(file = file, ptRdStlInfo = stInfo)
    }

    return ret
}

/**
 * Picks the label whose key lies closest to numerator/denominator. For 2/3 the plus map is used:
 * the start is the +5.0 label with distance 4.33, and the key 0.6666666666666666 wins at distance
 * about 0. For 6/1 the +5.0 key only ties the starting distance of 1.0, so the +5.0 label stays.
 */
fun exposureBiasConstants(numerator: Int, denominator: Int, context: Context): String {
    val mapExposureMinus = mapOf(
        -5.0 to context.getString(R.string.image_info_excomp_m50),
        -4.666666666666667 to context.getString(R.string.image_info_excomp_m47),
        -4.333333333333333 to context.getString(R.string.image_info_excomp_m43),
        -4.0 to context.getString(R.string.image_info_excomp_m40),
        -3.6666666666666665 to context.getString(R.string.image_info_excomp_m37),
        -3.3333333333333335 to context.getString(R.string.image_info_excomp_m33),
        -3.0 to context.getString(R.string.image_info_excomp_m30),
        -2.6666666666666665 to context.getString(R.string.image_info_excomp_m27),
        -2.3333333333333335 to context.getString(R.string.image_info_excomp_m23),
        -2.0 to context.getString(R.string.image_info_excomp_m20),
        -1.6666666666666665 to context.getString(R.string.image_info_excomp_m17),
        -1.3333333333333333 to context.getString(R.string.image_info_excomp_m13),
        -1.0 to context.getString(R.string.image_info_excomp_m10),
        -0.6666666666666666 to context.getString(R.string.image_info_excomp_m07),
        -0.3333333333333333 to context.getString(R.string.image_info_excomp_m03)
    )

    val mapExposurePlus = mapOf(
        0.3333333333333333 to context.getString(R.string.image_info_excomp_p03),
        0.6666666666666666 to context.getString(R.string.image_info_excomp_p07),
        1.0 to context.getString(R.string.image_info_excomp_p10),
        1.3333333333333333 to context.getString(R.string.image_info_excomp_p13),
        1.6666666666666665 to context.getString(R.string.image_info_excomp_p17),
        2.0 to context.getString(R.string.image_info_excomp_p20),
        2.3333333333333335 to context.getString(R.string.image_info_excomp_p23),
        2.6666666666666665 to context.getString(R.string.image_info_excomp_p27),
        3.0 to context.getString(R.string.image_info_excomp_p30),
        3.3333333333333335 to context.getString(R.string.image_info_excomp_p33),
        3.6666666666666665 to context.getString(R.string.image_info_excomp_p37),
        4.0 to context.getString(R.string.image_info_excomp_p40),
        4.333333333333333 to context.getString(R.string.image_info_excomp_p43),
        4.666666666666667 to context.getString(R.string.image_info_excomp_p47),
        5.0 to context.getString(R.string.image_info_excomp_p50)
    )

    val myMap: Map<Double, String>

    // A zero denominator skips the division and returns the image_info_excomp_0 string.
    val exposureBias = if (denominator != 0) {
        val srcValue = numerator.toDouble() / denominator

        var result: String
        var minValue: Float

        // The map is chosen from the sign of numerator alone, and the search starts at the
        // outermost ±5.0 entry.
        if (numerator > 0) {
            myMap = mapExposurePlus

            result = mapExposurePlus[5.0] ?: ""
            minValue = abs(srcValue - 5.0).toFloat()
        } else if (numerator < 0) {
            myMap = mapExposureMinus

            result = mapExposureMinus[-5.0] ?: ""
            minValue = abs(srcValue - (-5.0)).toFloat()
        } else {
            // A zero numerator gives an empty map, so the loop does nothing and the literal "0" is
            // returned, not the resource string.
            myMap = emptyMap()

            result = "0"
            minValue = 0.0f
        }

        // Pick the entry whose key is closest to the actual value
        myMap.keys.forEach { key ->
            val f = abs(srcValue - key)

            // A strict comparison means that on equal distances the label already held is kept.
            if (f < minValue) {
                minValue = f.toFloat()

                result = myMap[key] ?: context.getString(R.string.image_info_excomp_0)
            }
        }

        result
    } else {
        context.getString(R.string.image_info_excomp_0)
    }

    return exposureBias
}

/**
 * Expects "YYYY:MM:DD HH:MM:SS". Splitting on colons and the space gives six numeric parts, which
 * go into the format string as day, month, year, hour, minute, second. Fewer than six parts, or a
 * part that is not a number, throws.
 */
fun convertDateTimeFormat(dateTime: String, string: String): String {
    val dateParts = dateTime.split(":", " ", ":")

    val year = dateParts[0].toInt()
    val month = dateParts[1].toInt()
    val day = dateParts[2].toInt()
    val hour = dateParts[3].toInt()
    val minute = dateParts[4].toInt()
    val second = dateParts[5].toInt()

    return string.format(
        day,
        month,
        year,
        hour,
        minute,
        second
    )
}

/**
 * Returns a display string built from truncated degrees, minutes and seconds, together with the
 * signed decimal latitude and longitude. Row 0 of each array is read when the stored ref is "N" or
 * "E", and row 1 otherwise.
 */
fun calculationOfLatitudeAndLongitude(
    ptRdStlInfo: RdStilInfo,
    context: Context,
    baGPSLatitudeRef: String,
    baGPSLongitudeRef: String
): Pair<String, Pair<Double, Double>> {
    val deg1: Long
    val min1: Long
    val sec1: Long

    if (ptRdStlInfo.baGPSLatitudeRef == "N") {
        deg1 = ptRdStlInfo.uwaGPSLatitude[0][0]
        min1 = ptRdStlInfo.uwaGPSLatitude[0][1]

        // The stored seconds are thousandths. 45678 becomes 45.678, then 45, then "45"; 123456
        // becomes 123, and take(2) keeps "12".
        sec1 = (ptRdStlInfo.uwaGPSLatitude[0][2] / 1000.0).toInt().toString().take(2).toLong()
    } else {
        deg1 = ptRdStlInfo.uwaGPSLatitude[1][0]
        min1 = ptRdStlInfo.uwaGPSLatitude[1][1]

        sec1 = (ptRdStlInfo.uwaGPSLatitude[1][2] / 1000.0).toInt().toString().take(2).toLong()
    }

    val deg2: Long
    val min2: Long
    val sec2: Long

    if (ptRdStlInfo.baGPSLongitudeRef == "E") {
        deg2 = ptRdStlInfo.uwaGPSLongitude[0][0]
        min2 = ptRdStlInfo.uwaGPSLongitude[0][1]

        sec2 = (ptRdStlInfo.uwaGPSLongitude[0][2] / 1000.0).toInt().toString().take(2).toLong()
    } else {
        deg2 = ptRdStlInfo.uwaGPSLongitude[1][0]
        min2 = ptRdStlInfo.uwaGPSLongitude[1][1]

        sec2 = (ptRdStlInfo.uwaGPSLongitude[1][2] / 1000.0).toInt().toString().take(2).toLong()
    }

    // The hemisphere letters shown here come from the parameters, while the choice of row above
    // uses ptRdStlInfo's own ref fields.
    var parseLatitude = String.format(
        context.getString(R.string.image_info_location_01),
        baGPSLatitudeRef,
        deg1,
        min1,
        sec1,
        baGPSLongitudeRef,
        deg2,
        min2,
        sec2
    )

    // Any ref other than "N" negates the value. For degrees 35, minutes 30 and a seconds value of
    // 18000 (18.0 s), a "S" gives -(35 + 0.5 + 0.005) = -35.505.
    val latitude: Double = if (ptRdStlInfo.baGPSLatitudeRef == "N") {
        val deg = ptRdStlInfo.uwaGPSLatitude[0][0]
        val min = ptRdStlInfo.uwaGPSLatitude[0][1]
        val sec = ptRdStlInfo.uwaGPSLatitude[0][2] / 1000.0

        dmsToDecimal(deg, min, sec)
    } else {
        val deg = ptRdStlInfo.uwaGPSLatitude[1][0]
        val min = ptRdStlInfo.uwaGPSLatitude[1][1]
        val sec = ptRdStlInfo.uwaGPSLatitude[1][2] / 1000.0

        -dmsToDecimal(deg, min, sec)
    }

    val longitude: Double = if (ptRdStlInfo.baGPSLongitudeRef == "E") {
        val deg = ptRdStlInfo.uwaGPSLongitude[0][0]
        val min = ptRdStlInfo.uwaGPSLongitude[0][1]
        val sec = ptRdStlInfo.uwaGPSLongitude[0][2] / 1000.0

        dmsToDecimal(deg, min, sec)
    } else {
        val deg = ptRdStlInfo.uwaGPSLongitude[1][0]
        val min = ptRdStlInfo.uwaGPSLongitude[1][1]
        val sec = ptRdStlInfo.uwaGPSLongitude[1][2] / 1000.0

        -dmsToDecimal(deg, min, sec)
    }

    val latitudeAndLongitude = Pair(latitude, longitude)

    return Pair(parseLatitude, latitudeAndLongitude)
}

/**
 * Minutes add minutes/60; the seconds term is seconds/3600. With 35, 30
 * and 0.0 the result is 35.5.
 */
fun dmsToDecimal(degrees: Long, minutes: Long, seconds: Double): Double {
    // 将度、分、秒转换为十进制
    return degrees + (minutes / 60.0) + (seconds / 3600.0)
}

/**
 * Shared by the reader and both info functions. Reading it before readFileInChunks has stored
 * bytes throws UninitializedPropertyAccessException.
 */
lateinit var fileData: ByteArray
