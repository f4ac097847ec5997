/*
 * Holds a mutable list of Int image handles, initially empty.
 */
package com.elsadex.SDK

class HandleImages {
    var handleImages : MutableList<Int> = ArrayList()
}
