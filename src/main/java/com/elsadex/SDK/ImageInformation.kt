package com.elsadex.SDK

/** Image information */
class ImageInformation {
    /**
     * Numeric fields default to zero and text fields to empty strings.
     */
    var hFFiletype = 0
    var orientation = 0 // Orientation information
    /** Format */
    var format = 0
    /** Data size (bytes) */
    var dataSize: Long = 0
    /** Number of pixels (horizontal) */
    var pixelWidth = 0
    /** Number of pixels (vertical) */
    var pixelHeight = 0
    /** Handle for storing image object */
    var hImage: Long = 0
    /** Internal image name */
    var strInternalName = ""
    /** Options */
    var option = 0
    /** Thumbnail format */
    var formatThumbnail = 0
    /** Thumbnail data size (bytes) */
    var dataSizeThumbnail = 0
    /** Number of pixels in thumbnail (horizontal) */
    var pixelWidthThumbnail = 0
    /** Number of pixels in thumbnail (vertical) */
    var pixelHeightThumbnail = 0
    /** Date and time of image capture */
    var strCaptureDateTime = ""
    /** Date and time of modification of image */
    var strModificationDateTime = ""
    /** Rating */
    var rating = 0
    /** Keywords */
    var keywords = ""
    /** Protection status */
    var protectionStatus = 0
    /** Actual file format */
    var realFileFormat = 0
    /** Film set number */
    var filmSet = 0
    /** Film count */
    var filmCnt = 0
    /** Film status */
    var filmSts = 0
}
