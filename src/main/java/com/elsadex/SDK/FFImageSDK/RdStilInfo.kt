/*
 * Holds one still image's metadata as a single mutable Kotlin data class: camera and lens strings,
 * exposure and focus values, film-style settings, GPS coordinates and nested records for image,
 * face, movie, IPTC and preview-JPEG data. Every property has a default, so an empty instance can
 * be built with no arguments and filled in field by field. Many numeric values are kept as
 * two-element arrays, the GPS latitude and longitude as two arrays of three longs each, and
 * taImgInfo starts with two RdImg entries.
 */
package com.elsadex.SDK.FFImageSDK

/**
 * Because this is a data class, equals and hashCode compare the array properties by reference
 * rather than by contents, and copy() reuses the same arrays and nested objects, so changing one
 * copy's arrays also changes the other's. The three NOTAG properties default to 0xFFFFFFFF, which
 * is 4294967295 as a Long, and only ELIB_EXPOSURE_TIME_NOTAG is a var.
 */
data class RdStilInfo(
    var taImgInfo: Array<RdImg> = arrayOf(RdImg(), RdImg()),
    var baMake: String = "",
    var baModel: String = "",
    var baSoftware: String = "",
    var baDateTime: String = "",
    var baArtist: String = "",
    var baCopyRight: String = "",
    var waExposureTime: LongArray = LongArray(2),
    var ELIB_EXPOSURE_TIME_NOTAG: Long = 0xFFFFFFFFL,
    var waFNumber: LongArray = LongArray(2),
    var hISOSensitivity: Short = 0,
    var hSensitivityType: Short = 0,
    var uwStdOutputSensitivity: Long = 0L,
    var uwRecommendedExposureIndex: Long = 0L,
    var uwISOSpeed: Long = 0L,
    var baDataTimeOriginal: String = "",
    var waShutterSpeed: IntArray = IntArray(2),
    var waAperture: LongArray = LongArray(2),
    val ELIB_EXPOSURE_BIAS_NOTAG: Long = 0xFFFFFFFFL,
    var waExposureBias: IntArray = IntArray(2),
    val ELIB_APERTURE_NOTAG: Long = 0xFFFFFFFFL,
    var uhMeteringMode: Int = 0,
    var uwaFocalLength: LongArray = LongArray(2),
    var baUserComment: String = "",
    var baBodySerialNo: String = "",
    var baLensMake: String = "",
    var baLensModel: String = "",
    var baLensSerianNo: String = "",
    var hColorSpace: Int = 0,
    var uwPixelXDimention: Long = 0,
    var uwPixelYDimention: Long = 0,
    var hExposureProgram: Int = 0,
    var hSharpness: Int = 0,
    var wGrain: Int = 0,
    var wShadowing: Int = 0,
    var uhSmoothSkinEffect: Int = 0,
    var uhGrainEffectFineTuneSize: Int = 0,
    var uhShadowingBlue: Int = 0,
    var hWhiteBalance: Int = 0,
    var hColor: Int = 0,
    var eValidWBFineTune: Short = 0,
    var waWBFineTune: IntArray = IntArray(2),
    var wClarity: Int = 0,
    var wPortraitEnhancer: Int = 0,
    var tFocusPriority: FocusPriority = FocusPriority(),
    var tFocusMode: FocusMode = FocusMode(),
    var wShadowToneFineTune: Int = 0,
    var wHighlightToneFineTune: Int = 0,
    var uwAdvFilterType: Long = 0,
    var hPresetMode: Int = 0,
    var hDRangeMode: Int = 0,
    var uhDRangeManual: Int = 0,

    var uwaWideFocalLength: LongArray = LongArray(2),
    var uwaTeleFocalLength: LongArray = LongArray(2),
    var uwaWideMaxApertureValue: LongArray = LongArray(2),
    var uwaTeleMaxApertureValue: LongArray = LongArray(2),
    var uhDRangeAutoValue: Int = 0,
    var uwImageRatingValue: Int = 0,              // Rating

    var tFace: RdTFace = RdTFace(),
    var uhShutterType: Int = 0,

    var uhComRatingValue: Int = 0,
    var uhHDR: Int = 0,                   // HDR
    var uwMovieFLog: Int = 0,             // Flog

    // GPS
    var baGPSLatitudeRef: String = "",
    var uwaGPSLatitude: Array<LongArray> = arrayOf(LongArray(3), LongArray(3)),
    var baGPSLongitudeRef: String = "",
    var uwaGPSLongitude: Array<LongArray> = arrayOf(LongArray(3), LongArray(3)),

    var tMovieInfo: RdMovieInfo = RdMovieInfo(),
    var tIptcInfo: IptcInfo = IptcInfo(),
    var tPreviewJpegInfo: PreviewJpegInfo = PreviewJpegInfo()
)
