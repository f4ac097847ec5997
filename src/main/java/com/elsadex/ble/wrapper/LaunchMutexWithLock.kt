/*
 * Runs the block under the shared mutex in a fresh standalone scope, without returning a handle.
 */
package com.elsadex.ble.wrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

fun launchMutexWithLock(block: suspend () -> Unit) {
    CoroutineScope(Job()).launchBlock {
        BleSdkWrapperManager.mutex.withLock(null) {
            block()
        }
    }
}
