/*
 * Maps numeric codes to display values: pixel dimensions to a gallery scale type, a file-type code
 * to an album name and a format code to a MIME type. Each function falls back to a default for any
 * unmatched input.
 */
package unnamed

import com.elsadex.x_half.shared.utils.FFLog

import util.GalleryScaleType

fun getGalleryScaleType(pixelWidth: Int, pixelHeight: Int): GalleryScaleType {
    FFLog.d("getGalleryScaleType", "pixelWidth:$pixelWidth" + "pixelHeight" + "$pixelHeight")
    // Cross-multiplying tests the ratio without division, e.g. 3000x2000 gives 3000*2 = 6000 and
    // 2000*3 = 6000, so it matches 3:2.
    return if (pixelWidth * 2 == pixelHeight * 3) { // 3:2
        GalleryScaleType.THREE_TO_TWO
    } else if (pixelWidth * 3 == pixelHeight * 4) { // 4:3
        GalleryScaleType.THREE_TO_FOUR
    } else { // any other ratio
        GalleryScaleType.ONE_TO_ONE
    }
}

internal fun getGalleryType(hfFileType: Int): String {
    return when (hfFileType) {
        3 -> {
            "TWO_IN_ONE_ALBUM" //2IN1 ALBUM
        }
        4 -> {
            "ROLL_ALBUM" //ROLL ALBUM
        }
        else -> {
            "SINGLE_ALBUM" //NORMAL ALBUM
        }
    }
}

internal fun getMimeType(format: Int): String {
    return when (format) {
        47490 -> {
            "video/mp4"
        }
        12301 -> {
            "video/quicktime"
        }
        else -> {
            "image/jpeg"
        }
    }
}
