/*
 * Logs a changed location sync cycle to stdout; touches no camera state.
 */
package com.elsadex.ble.wrapper

suspend fun onLocationSyncCycleChanged(cycle: SyncCycle) {
    // 打印位置同步周期变更日志
    println("location sync cycle $cycle")

}
