/*
 * Mutable wrapper holding one camera handle as a Long, initially zero.
 */
package com.elsadex.SDK

class CameraHandle {
    var handle : Long = 0
}
