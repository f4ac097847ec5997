/*
 * Holds one mutable received-data size counter, which starts at zero.
 */
package com.elsadex.SDK

class ThroughPictureInfo {
    var receiveDataSize: Long = 0
}
