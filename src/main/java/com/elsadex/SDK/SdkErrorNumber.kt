package com.elsadex.SDK

/**
 *
 * Result of SDK API done.
 */
class SdkErrorNumber {
    /**
     * Error or OK
     */
    var errorCode: Int = 0
}
