/*
 * Holds two Long sizes and an Int orientation, each zero by default.
 */
package com.elsadex.SDK.FFImageSDK

data class RdImg(
        var wHSize: Long = 0,
        var wVSize: Long = 0,
        var hOrientation: Int = 0
)
