/*
 * Carries four mutable Long values that all default to zero and compare by value.
 */
package com.elsadex.SDK.FFImageSDK

data class PreviewJpegData(
    var wPlayImgOffset: Long = 0,
    var wPlayImgSize: Long = 0,
    var wImageWidth: Long = 0,
    var wImageLength: Long = 0
)
