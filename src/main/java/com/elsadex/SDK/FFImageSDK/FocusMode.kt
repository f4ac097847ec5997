/*
 * Groups three mutable Short values that all default to zero and compare by value.
 */
package com.elsadex.SDK.FFImageSDK

data class FocusMode(
    var ubAFSetting: Short = 0,
    var ubPreAFSetting: Short = 0,
    var ubAFMode: Short = 0
)
