package com.elsadex.SDK

/** Drive mode information*/
class DriveModeInfo {
    /**
     * Drive mode value as an Int, zero by default.
     */
    var driveMode = 0
}
