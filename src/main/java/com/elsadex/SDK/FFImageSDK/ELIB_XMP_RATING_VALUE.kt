/*
 * Holds one XMP rating: a status flag, a value and creator-tool text, disabled by default.
 */
package com.elsadex.SDK.FFImageSDK

data class ELIB_XMP_RATING_VALUE(
        var eXmpTagStatus: Short = ELIB_XMP_TAG_STATUS.ELIB_XMP_TAG_STATUS_DISABLE.value, //uint8,
        var wXmpTagValue: Long = 0, // unsigned long
        var ubCreatorTool: String = ""
)
