/*
 * Mutable holder for one error code stored as a Long.
 */
package com.elsadex.SDK

class ErrorNumberInfo {
    var errCode : Long = 0
}
