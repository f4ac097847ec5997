/*
 * Count plus a read-only list of ObjectCountByDate entries, initially zero and empty.
 */
package com.elsadex.SDK

class ObjectCountByDateAll {
    var devicePropNum : Int = 0
    var devicePropValues : List<ObjectCountByDate> = ArrayList()
}
