/*
 * Pairs a description count with a DevicePropDesc array, starting at zero and empty.
 */
package com.elsadex.SDK

class DevicePropDescAll {
    var devicePropDescNum : Int = 0
    var pDevicePropDesc: Array<DevicePropDesc> = emptyArray()
}
