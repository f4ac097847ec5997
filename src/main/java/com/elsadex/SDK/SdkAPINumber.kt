package com.elsadex.SDK

/**
 *
 * Result of SDK API done.
 */
class SdkAPINumber {
    /**
     * Error or OK
     */
    var APICode: Int = 0
}
