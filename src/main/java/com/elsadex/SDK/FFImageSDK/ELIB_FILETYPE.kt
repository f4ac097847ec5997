package com.elsadex.SDK.FFImageSDK

/**
 * The type codes must match the values returned by ExifWrapper.elibRdGetFileType.
 */
enum class ELIB_FILETYPE(val type: Short) {
    ELIB_FILETYPE_JPEG(0x00.toShort()), /* JPEG image */
    ELIB_FILETYPE_TIFF(0x01.toShort()), /* TIFF image */
    ELIB_FILETYPE_RAF(0x02.toShort()), /* RAW image */
    ELIB_FILETYPE_HEIF(0x03.toShort()), /* HEIF image */
    ELIB_FILETYPE_MOV(0x04.toShort()), /* MOVIE .mov */
    ELIB_FILETYPE_MP4(0x05.toShort()), /* MOVIE .mp4 */
    ELIB_FILETYPE_CAT_JPEG(0x06.toShort()), /* concatinated JPEG images */
    ELIB_FILETYPE_CAT_MOVIE(0x07.toShort()), /*concatinated MOVIE images */
    /**
     * 255 fits in Short without sign trouble, so the gap after 0x07 is left unused.
     */
    ELIB_FILETYPE_OTHER(255.toShort());/* not above */

    companion object {
        /**
         * Looks the code up by a linear scan. An unknown code throws IllegalArgumentException
         * rather than mapping to ELIB_FILETYPE_OTHER.
         */
        fun valueOf(typeId: Short) =
                enumValues<ELIB_FILETYPE>().filter { it.type == typeId }.firstOrNull()
                        ?: throw IllegalArgumentException("no such enum object for the typeId: $typeId")
    }

}
