/*
 * Holds one Long count in a field named numberOfImage, starting at zero.
 */
package com.elsadex.SDK

class NumberOfLogs {
    var numberOfImage : Long = 0
}
