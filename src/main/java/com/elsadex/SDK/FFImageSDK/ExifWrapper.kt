package com.elsadex.SDK.FFImageSDK

/**
 * Every instance calls loadLibrary. Repeated calls for an already-loaded library are harmless, but
 * the first one throws UnsatisfiedLinkError if libFFEXIF is missing.
 */
class ExifWrapper constructor() {
    init {
        System.loadLibrary("FFEXIF")
    }

    /**
     * Returns a raw code that ELIB_FILETYPE.valueOf can turn into an enum constant.
     */
    external fun elibRdGetFileType(
            buf:ByteArray
    ):Short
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
     * Takes the buffer length separately as bufSize, so it can describe less than the whole array.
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
     * exifBuf is a LongArray, which lets the native side hand values back through its elements.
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
     * These take a file path instead of a byte buffer, with the XMP size passed alongside it.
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
