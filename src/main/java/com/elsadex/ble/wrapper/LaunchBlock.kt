/*
 * Launches the suspend block as a new Job in the receiver scope.
 */
package com.elsadex.ble.wrapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchBlock(block: suspend () -> Unit): Job = launch {
    block()
}
