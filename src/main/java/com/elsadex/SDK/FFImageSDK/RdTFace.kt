/*
 * Wraps one mutable list of Long ROI values, empty by default.
 */
package com.elsadex.SDK.FFImageSDK

data class RdTFace(
        var listRoiInfo: MutableList<Long> = mutableListOf()
)
