/*
 * Mutable list of DevicePropBase entries, so DeviceProp and DevicePropStr objects can share it.
 */
package com.elsadex.SDK

class DevicePropDescAllInfo {
    var devicePropList :  MutableList<DevicePropBase> = ArrayList()
}
