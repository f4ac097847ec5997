/*
 * Mutable holder for a single Int image handle, initially zero.
 */
package com.elsadex.SDK

class CurrentObjectHandleInfo {
    var handleImage : Int = 0
}
