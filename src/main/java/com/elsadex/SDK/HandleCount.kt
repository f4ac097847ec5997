/*
 * Mutable holder for a single handle count, initially zero.
 */
package com.elsadex.SDK

class HandleCount {
    var handleCount : Int = 0
}
