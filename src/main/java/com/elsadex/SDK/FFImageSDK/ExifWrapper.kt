/*
 * Exposes functions of the native library FFEXIF to Kotlin through JNI, followed by top-level
 * tag-value constants. Every external function is an instance member, so an ExifWrapper must be
 * constructed, which loads the library, before any call. The functions take byte buffers, path
 * strings, and RdStilInfo, XMP_INFO or XMP_IPTC_INFO objects. They return a Short, Boolean, Int or
 * byte array computed by native code. Renaming a method, the class or the package changes the JNI
 * symbol looked up by default, so the native side must change to match.
 */
package com.elsadex.SDK.FFImageSDK



class ExifWrapper constructor() {
    init {
        // Runs on every construction. A repeated load of an already-loaded library does nothing,
        // and a missing library throws UnsatisfiedLinkError here, so the constructor fails.
        System.loadLibrary("FFEXIF")
    }

    /**
     * ELIB_FILETYPE.valueOf(Short) maps the returned code to an enum entry, for example 0x02 to
     * ELIB_FILETYPE_RAF. It throws IllegalArgumentException for any code outside the nine listed
     * values.
     */
    external fun elibRdGetFileType(
            buf:ByteArray
    ):Short
    /**
     * The objects and arrays passed here reach native code as references, so any field the native
     * side sets on stillInfo is visible to the caller after the call.
     */
    external fun elibRdGetInfoHeif(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            flg:Byte
    ):Boolean
    external fun elibRdGetInfoTiff(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            flg:Byte
    ):Boolean
    external fun elibRdGetInfoRaf(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            flg:Byte
    ):Boolean
    external fun elibRdGetInfoStill(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            flg:Byte
    ):Boolean
    external fun elibRdGetInfoMovie(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            flg:Byte
    ):Boolean

    /**
     * Unlike the single-file readers, this takes a second RdStilInfo, an explicit bufSize and a
     * pickMode byte, and returns Int. bufSize travels apart from buf, so nothing on the Kotlin
     * side ties it to buf.size.
     */
    external fun elibRdGetInfoCatJpeg(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            movieInfo:RdStilInfo,
            bufSize:Long,
            pickMode:Byte
    ):Int

    external fun elibRdGetInfoCatMovie(
            buf:ByteArray,
            stillInfo:RdStilInfo,
            movieInfo:RdStilInfo,
            bufSize:Long,
            pickMode:Byte

    ):Int
    /**
     * Each of the first three buffers is paired with a separate Long size. exifBuf is the only
     * LongArray, and native code can write into it, as into the other arrays, with the change seen
     * by the caller.
     */
    external fun elibMakeExifInfoCatJpeg(
            thinStillFileBuf:ByteArray,
            thinStillFileSize: Long,
            catStillBuf:ByteArray,
            catSize:Long,
            cathThumbBuf:ByteArray,
            cathThumbSize:Long,
            makerNoteBuf:ByteArray,
            iptcBuf:ByteArray,
            exifBuf: LongArray
    ):Int

    external fun elibWriteXmpIPTC(
            wXmpInfo:XMP_IPTC_INFO

    ):ByteArray

    /**
     * The path and the XMP_INFO parameter are nullable, so null reaches native code with no Kotlin
     * check in between.
     */
    external fun elibReadXMPFromXAPP(
            pbPathTemp: String?,
            dwXmpSize:Long,
            pXmpRatings: XMP_INFO?
    ):Boolean
    external fun elibWriteXMPForXAPP(
            wXmpInfo: XMP_INFO?,
            pbPathTemp: String?,
            dwXmpSize: Long,
            dwXmpMaxSize:Long

    ):Int

    external fun elibReadXMP(
            pbBuf:ByteArray?,
            dwXMPSize:Long,
            pXmpInfo:XMP_INFO?
    ):Boolean


}

// Value definitions
val ELIB_PRESETMODE_STD = 0x0000
/**
 * F1, F1A, F1B and F1C all share high byte 0x01. NOTAG 0xffff (65535) marks an absent tag.
 */
val ELIB_PRESETMODE_F1 = 0x0100
val ELIB_PRESETMODE_F1A = 0x0110
val ELIB_PRESETMODE_F1B = 0x0120
val ELIB_PRESETMODE_F1C = 0x0130
val ELIB_PRESETMODE_F2 = 0x0200
val ELIB_PRESETMODE_F5 = 0x0500
val ELIB_PRESETMODE_F5A = 0x0501
val ELIB_PRESETMODE_F6 = 0x0600
val ELIB_PRESETMODE_NOTAG = 0xffff

/**
 * This group, ELIB_DRANGE_AUTO_VALUE_NOTAG and ELIB_WIDE_DRANGE_MANUAL_NOTAG are the only const
 * val constants in this file. The others are plain top-level val, so only these can appear in
 * annotation arguments.
 */
const val ELIB_DRANGEMODE_AUTO = 0x0000
const val ELIB_DRANGEMODE_MANUAL = 0x0001
const val ELIB_DRANGEMODE_STD = 0x0100
const val ELIB_DRANGEMODE_WIDE1 = 0x0200
const val ELIB_DRANGEMODE_WIDE2 = 0x0201
const val ELIB_DRANGEMODE_PRIVATE = 0x8000
const val ELIB_DRANGEMODE_NOTAG = 0xffff

val ELIB_COLOR_MOD_STD = 0x0000
val ELIB_COLOR_MOD_C3_S = 0x0180
val ELIB_COLOR_MOD_C3 = 0x0200
val ELIB_COLOR_MOD_C2 = 0x0100
val ELIB_COLOR_MOD_C2_S = 0x0080
val ELIB_COLOR_MOD_SP_C2 = 0x00c0
val ELIB_COLOR_MOD_EX_C2 = 0x00e0
val ELIB_COLOR_MOD_BW = 0x0300
val ELIB_COLOR_MOD_BW_R_FILTER = 0x0301
val ELIB_COLOR_MOD_BW_Y_FILTER = 0x0302
val ELIB_COLOR_MOD_BW_G_FILTER = 0x0303
val ELIB_COLOR_MOD_ACR = 0x0500
val ELIB_COLOR_MOD_ACR_R_FILTER = 0x0501
val ELIB_COLOR_MOD_ACR_Y_FILTER = 0x0502
val ELIB_COLOR_MOD_ACR_G_FILTER = 0x0503
val ELIB_COLOR_MOD_LOW = 0x0400
val ELIB_COLOR_MOD_SP_LOW = 0x04c0
val ELIB_COLOR_MOD_EX_LOW = 0x04e0
/**
 * ELIB_COLOR_BW holds the same 0x0300 as ELIB_COLOR_MOD_BW, so a when branch on these values
 * cannot tell the two apart.
 */
val ELIB_COLOR_BW = ELIB_COLOR_MOD_BW
val ELIB_COLOR_SEPIA = 0x0310
val ELIB_COLOR_PRIVATE = 0x8000
val ELIB_COLOR_NOTAG = 0xffff

val ELIB_SHARPNESS_EX_SOFT = 0x0000
val ELIB_SHARPNESS_SP_SOFT = 0x0001
val ELIB_SHARPNESS_SOFT = 0x0002
val ELIB_SHARPNESS_SOFT_S = 0x0082
val ELIB_SHARPNESS_NORMAL = 0x0003
val ELIB_SHARPNESS_SP_HARD = 0x0005
val ELIB_SHARPNESS_HARD = 0x0004
val ELIB_SHARPNESS_HARD_S = 0x0084
val ELIB_SHARPNESS_EX_HARD = 0x0006
val ELIB_SHARPNESS_PRIVATE = 0x8000
val ELIB_SHARPNESS_NOTAG = 0xffff

/**
 * Runs from -0x40 (-64) to 0x40 (64) in steps of 16. NOTAG 0xffff (65535) lies outside that range,
 * so it never collides with a tone step. The shadow group below has the same layout.
 */
val ELIB_TONE_HIGHLIGHT_XTRHARD = -0x0040
val ELIB_TONE_HIGHLIGHT_SPRHARD = -0x0030
val ELIB_TONE_HIGHLIGHT_HARD = -0x0020
val ELIB_TONE_HIGHLIGHT_MIDHARD = -0x0010
val ELIB_TONE_HIGHLIGHT_STD = 0x0000
val ELIB_TONE_HIGHLIGHT_MIDSOFT = 0x0010
val ELIB_TONE_HIGHLIGHT_SOFT = 0x0020
val ELIB_TONE_HIGHLIGHT_SPRSOFT = 0x0030
val ELIB_TONE_HIGHLIGHT_XTRSOFT = 0x0040
val ELIB_TONE_HIGHLIGHT_NOTAG = 0xffff

val ELIB_TONE_SHADOW_XTRHARD = -0x0040
val ELIB_TONE_SHADOW_SPRHARD = -0x0030
val ELIB_TONE_SHADOW_HARD = -0x0020
val ELIB_TONE_SHADOW_MIDHARD = -0x0010
val ELIB_TONE_SHADOW_STD = 0x0000
val ELIB_TONE_SHADOW_MIDSOFT = 0x0010
val ELIB_TONE_SHADOW_SOFT = 0x0020
val ELIB_TONE_SHADOW_SPRSOFT = 0x0030
val ELIB_TONE_SHADOW_XTRSOFT = 0x0040
val ELIB_TONE_SHADOW_NOTAG = 0xffff

val ELIB_HDR_OFF = 0x0000
val ELIB_HDR_200 = 0x0001
val ELIB_HDR_400 = 0x0002
val ELIB_HDR_800 = 0x0003
val ELIB_HDR_800PLUS = 0x0004

val ELIB_COLORSPACE_SRGB = 0x0001
val ELIB_COLORSPACE_UNCALIBRATE = 0xffff

val ELIB_WB_AUTO = 0x0000
val ELIB_WB_F_LAMP1 = 0x0300
val ELIB_WB_F_LAMP2 = 0x0301
val ELIB_WB_F_LAMP3 = 0x0302
val ELIB_WB_BULB = 0x0400
val ELIB_WB_CLEAR = 0x0100
val ELIB_WB_CLOUDY = 0x0200
val ELIB_WB_IN_WATER = 0x0600
val ELIB_WB_COLOR = 0x0ff0
val ELIB_WB_CUSTOM1 = 0x0f00
val ELIB_WB_CUSTOM2 = 0x0f01
val ELIB_WB_CUSTOM3 = 0x0f02
val ELIB_WB_CUSTOM4 = 0x0f03
val ELIB_WB_CUSTOM5 = 0x0f04
/**
 * White balance uses 0x8000 as its no-tag value, where most groups use 0xffff, so a test written
 * only for 0xffff misses it.
 */
val ELIB_WB_NOTAG = 0x8000

val ELIB_FOCUS_PRIORITY_NOTAG: Byte = 0x0f

const val ELIB_DRANGE_AUTO_VALUE_NOTAG = 0xffff
const val ELIB_WIDE_DRANGE_MANUAL_NOTAG = 0xffff

/**
 * 0xffffffff exceeds the Int range, so Kotlin types it as Long 4294967295. A 32-bit Int holding
 * all ones (-1) matches it only after toLong() and 0xffffffffL.
 */
val ELIB_F_NUMBER_ARY_NOTAG = 0xffffffff

val ELIB_SHADOWING_BLUE_OFF = 0x0000
val ELIB_SHADOWING_BLUE_LOW = 0x0020
val ELIB_SHADOWING_BLUE_HIGH = 0x0040
val ELIB_SHADOWING_BLUE_MIDLOW = 0x0010
val ELIB_SHADOWING_BLUE_MIDHIGH = 0x0030
val ELIB_SHADOWING_BLUE_NOTAG = 0xffff

val ELIB_SHADOWING_OFF = 0x0000
val ELIB_SHADOWING_LOW = 0x0020
val ELIB_SHADOWING_HIGH = 0x0040
val ELIB_SHADOWING_MIDLOW = 0x0010
val ELIB_SHADOWING_MIDHIGH = 0x0030
val ELIB_SHADOWING_NOTAG = 0xffff

val ELIB_COLR_NCLX_PRIMARIES_INDEX_1 = 1
val ELIB_COLR_NCLX_PRIMARIES_INDEX_9 = 9

/**
 * This is a Short 0. By contrast, ELIB_ISO_SENSITIVITY_OVER is Int 65535, which a Short holding
 * 0xffff (-1) matches only after toInt() and 0xffff.
 */
val ELIB_ISO_SENSITIVITY_NOTAG = 0x0000.toShort()
val ELIB_ISO_SENSITIVITY_OVER = 0xffff

val ELIB_ISO_SPEED_NOTAG = 0x0000000000000000L
val ELIB_RECOMMENDED_EXPOSURE_INDEX_NOTAG = 0x0000000000000000L
val ELIB_STANDARD_OUTPUT_SENSITIVITY_NOTAG = 0x0000000000000000L

val ELIB_SHUTTER_TYPE_MECHA = 0x0000
val ELIB_SHUTTER_TYPE_ELE_ROLLING = 0x0001
val ELIB_SHUTTER_TYPE_ELE_GLOBAL = 0x0002
/**
 * NOTAG 0xfffe and UNKNOWN 0xffff are distinct values, so covering both cases takes two tests.
 */
val ELIB_SHUTTER_TYPE_NOTAG = 0xfffe
val ELIB_SHUTTER_TYPE_UNKNOWN = 0xffff

val ELIB_GRAIN_OFF = 0x0000
val ELIB_GRAIN_SOFT = 0x0020
val ELIB_GRAIN_HARD = 0x0040
val ELIB_GRAIN_MIDSOFT = 0x0010
val ELIB_GRAIN_MIDHARD = 0x0030
val ELIB_GRAIN_NOTAG = 0xffff

val ELIB_CLARITY_0 = 0
val ELIB_CLARITY_P5 = 5000
val ELIB_CLARITY_P4 = 4000
val ELIB_CLARITY_P3 = 3000
val ELIB_CLARITY_P2 = 2000
val ELIB_CLARITY_P1 = 1000
val ELIB_CLARITY_M1 = -1000
val ELIB_CLARITY_M2 = -2000
val ELIB_CLARITY_M3 = -3000
val ELIB_CLARITY_M4 = -4000
val ELIB_CLARITY_M5 = -5000
val ELIB_CLARITY_NOTAG = 0xffff

val ELIB_SMOOTH_SKIN_EFFECT_OFF = 0x0000
val ELIB_SMOOTH_SKIN_EFFECT_LOW = 0x0020
val ELIB_SMOOTH_SKIN_EFFECT_HIGH = 0x0040
val ELIB_SMOOTH_SKIN_EFFECT_MIDLOW = 0x0010
val ELIB_SMOOTH_SKIN_EFFECT_MIDHIGH = 0x0030
val ELIB_SMOOTH_SKIN_EFFECT_NOTAG = 0xffff

val ELIB_PORTRAIT_ENHANCER_OFF = 0x0000
val ELIB_PORTRAIT_ENHANCER_SOFT = 0x0020
val ELIB_PORTRAIT_ENHANCER_MEDIUM = 0x0040
val ELIB_PORTRAIT_ENHANCER_HARD = 0x0060
val ELIB_PORTRAIT_ENHANCER_SOFT_S = 0x0010
val ELIB_PORTRAIT_ENHANCER_MEDIUM_S = 0x0030
val ELIB_PORTRAIT_ENHANCER_HARD_S = 0x0050
val ELIB_PORTRAIT_ENHANCER_NOTAG = 0xffff

val ELIB_TAIMGINFO_VSIZE_NOTAG = 0xffffffff

val ELIB_TAIMGINFO_HSIZE_NOTAG = 0xffffffff

val ELIB_WIDE_FOCAL_LENGTH_NOTAG = 0xffffffff
val ELIB_WIDE_MAX_APERTURE_NOTAG = 0xffffffff

val ELIB_TELE_FOCAL_LENGTH_NOTAG = 0xffffffff
val ELIB_TELE_MAX_APERTURE_NOTAG = 0xffffffff

val ELIB_FOCAL_LENGTH_NOTAG = 0xffffffff

val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_OFF = 0x0000
val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_SMALL = 0x0010
val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_BIG = 0x0020
val ELIB_GRAIN_EFFECT_FINE_TUNE_SIZE_NOTAG = 0xffff

/**
 * These carry the L suffix, so NOTAG is Long 4294967295 and equals a Long, not an Int -1.
 */
val ELIB_TAG_MOVIE_FLOG_OFF = 0x00000000L
val ELIB_TAG_MOVIE_HLG = 0x00000020L
val ELIB_TAG_MOVIE_FLOG_1 = 0x00000010L
val ELIB_TAG_MOVIE_FLOG_2 = 0x00000030L
val ELIB_TAG_MOVIE_FLOG_3 = 0x00000040L
val ELIB_TAG_MOVIE_FLOG_NOTAG = 0xffffffffL

val ELIB_EXPOSURE_PROGRAM_NOTAG = 0xffff

val LIB_PIXEL_X_DIMENTION_NOTAG = 0xffffffff
val LIB_PIXEL_Y_DIMENTION_NOTAG = 0xffffffff
