/*
 * Holds movie fields: recording time, format and encoder strings, a colour code, and two-element
 * LongArrays for frame rate and bit rate.
 */
package com.elsadex.SDK.FFImageSDK

data class RdMovieInfo(
        var wRecordingTime: Long = 0,
        var baFormat: String = "",
        var dFrameRate: LongArray = LongArray(2),
        var dOverallBitRate: LongArray = LongArray(2),
        var baVideoEncodeType: String = "",
        var baAudioEncodeType: String = "",
        var ColorColorPrimaries: Int = 0
)
