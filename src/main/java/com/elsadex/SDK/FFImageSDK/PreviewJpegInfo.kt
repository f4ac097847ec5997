/*
 * Holds a preview count beside a fixed array of three default PreviewJpegData entries.
 */
package com.elsadex.SDK.FFImageSDK

data class PreviewJpegInfo(
        var wPreviewCount: Long = 0,
        var tPreviewJpegData: Array<PreviewJpegData> = arrayOf(
                PreviewJpegData(),
                PreviewJpegData(),
                PreviewJpegData())
)
