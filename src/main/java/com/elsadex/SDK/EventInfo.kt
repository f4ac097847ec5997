/*
 * Mutable holder for an event data size, initially zero.
 */
package com.elsadex.SDK

class EventInfo {
    var dataSize = 0
}
