/*
 * Runs a block in the manager scope under the shared mutex and returns its Deferred result.
 */
package com.elsadex.ble.wrapper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock

internal fun <T> asyncMutexWithLock(block: suspend () -> T): Deferred<T> =
    BleSdkWrapperManager.scope.async {
        BleSdkWrapperManager.mutex.withLock(null) {
            block()
        }
    }
