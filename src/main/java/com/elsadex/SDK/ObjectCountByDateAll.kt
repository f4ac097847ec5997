package com.elsadex.SDK

class ObjectCountByDateAll {
    /**
     * Holds a count and a list of per-date entries that starts empty.
     */
    var DevicePropNum : Int = 0
    var DevicePropValues : List<ObjectCountByDate> = ArrayList()
}
