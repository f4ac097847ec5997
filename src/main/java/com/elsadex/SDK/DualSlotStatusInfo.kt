package com.elsadex.SDK

/** Dual card slot status information */
class DualSlotStatusInfo {

    /**
     * Dual slot status value as an Int, zero by default.
     */
    var dualSlotStatus = 0
}
