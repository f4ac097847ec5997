/*
 * Handler for the sync-cycle request result; it only logs the returned code and changes no state.
 */
package com.elsadex.x_half

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

internal class LocationSyncCycleCallback(
    private val tag: String
) : (ResultCode) -> Unit {
    override operator fun invoke(it: ResultCode) {
        FFLog.d(tag, "setLocationSyncCycle() callback $it")
    }
}
