/*
 * Pairs two mutable Byte values that both default to zero and compare by value.
 */
package com.elsadex.SDK.FFImageSDK

data class FocusPriority(
    var ubAFS: Byte = 0,
    var ubAFC: Byte = 0
)
