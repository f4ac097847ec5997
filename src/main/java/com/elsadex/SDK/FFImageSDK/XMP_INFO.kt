/*
 * Pairs IPTC and basic XMP records; both are required, having no defaults.
 */
package com.elsadex.SDK.FFImageSDK

data class XMP_INFO(
        var tXmpIptcInfo: XMP_IPTC_INFO,
        var tXmpBasicInfo: XMP_BASIC_INFO
)
