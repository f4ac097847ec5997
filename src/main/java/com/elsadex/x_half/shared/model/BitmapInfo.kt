/*
 * Carries one image's metadata and its selection and loading state; handle, sizes, thumbnail
 * fields and orientation default to -1, and the full pixel size defaults to 0.
 */
package com.elsadex.x_half.shared.model

/**
 * Every constructor property, onLoaded included, feeds the generated equals and hashCode, so
 * changing any var changes the hash.
 */
data class BitmapInfo(
    var handle: Int = -1,
    var strInternalName: String = "",
    var strCaptureDateTime: String = "",
    var formatThumbnail: Int = -1,
    var dataSize: Long = -1L,
    var dataSizeThumbnail: Int = -1,
    var pixelWidthThumbnail: Int = -1,
    var pixelHeightThumbnail: Int = -1,
    var orientation: Int = -1,
    var pixelWidth: Int = 0,
    var pixelHeight: Int = 0,
    var keywords: String = "",
    var realFileFormat: Int = 0,
    var rating: Int = 0,
    var protectionStatus: Int = 0,
    var option: Int = 0,
    var HFFiletype: Int = 0,
    val FilmSet: Int = 0,
    val FilmSts: Int = 0,
    val FilmCnt: Int = 0,
    var isShowing: Boolean = false,
    var isDetermined: Boolean = false,
    var isDownloaded: Boolean = false,
    var isSelected: Boolean = false,
    var isError: Boolean = false,
    var key: String = "",
    var onLoaded: ((Boolean) -> Unit)? = null
)
