/*
 * Holds an XMP tag status, disabled by default, with its value and creator tool.
 */
package com.elsadex.SDK.FFImageSDK

data class XMP_BASIC_INFO(
        var eXmpTagStatus: Short = ELIB_XMP_TAG_STATUS.ELIB_XMP_TAG_STATUS_DISABLE.value,
        var wXmpTagValue: Long = 0,
        var ubCreatorTool: String = ""
)
