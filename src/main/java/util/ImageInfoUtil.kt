/*
 * Copies an ImageInfo's fields onto an existing BitmapInfo in place, converting the format code to
 * a thumbnail format and deriving a combined key.
 */
package util

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.model.BitmapInfo

/**
 * Joins capture date-time and internal name with an underscore, so "x" and "y" give "x_y".
 */
private fun getKey(info: ImageInfo): String = info.strCaptureDateTime + "_" + info.strInternalName

fun BitmapInfo.update(
    imageInfo: ImageInfo
) {
    orientation = imageInfo.orientation
    HFFiletype = imageInfo.hFFiletype
    dataSize = imageInfo.dataSize
    dataSizeThumbnail = imageInfo.dataSizeThumbnail
    // Format 8 maps to 2, and every other value, including unknown ones, maps to 1.
    formatThumbnail = if(imageInfo.format == 8) {
        2
    } else {
        1
    }
    keywords = imageInfo.keywords
    option = imageInfo.option
    pixelHeight = imageInfo.pixelHeight
    pixelHeightThumbnail = imageInfo.pixelHeightThumbnail
    pixelWidth = imageInfo.pixelWidth
    pixelWidthThumbnail = imageInfo.pixelWidthThumbnail
    rating = imageInfo.rating
    realFileFormat = imageInfo.realFileFormat
    strCaptureDateTime = imageInfo.strCaptureDateTime
    protectionStatus = imageInfo.protectionStatus
    strInternalName = imageInfo.strInternalName
    // The key is built from imageInfo, not from the fields just assigned.
    key = getKey(imageInfo)
}
