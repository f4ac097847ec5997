package com.elsadex.ble.wrapper

/**
 * Every callback except onCameraDiscovered identifies the camera by its handle, matching
 * cameraHandler on CameraInfo.
 */
internal interface BleEventCallback {
    /**
     * Invoked when camera is discovered.
     */
    fun onCameraDiscovered(cameraInfo: CameraInfo)

    /**
     * Invoked when camera Access Point (AP) state changes
     */
    fun onApStateChanged(cameraHandle: ULong, newState: ApState)

    /**
     * Invoked when camera triggers the command needed to sync the camera's date and time.
     */
    fun onDateSyncRequired(cameraHandle: ULong)

    /**
     * Invoked when camera's location tracking sync state changes
     */
    fun onLocationSyncSettingChanged(cameraHandle: ULong, newState: SyncSetting)

    /**
     * Invoked when camera's location tracking cycle changes
     */
    fun onLocationSyncCycleChanged(cameraHandle: ULong, newState: SyncCycle)

    /**
     * Invoked when camera triggers command needed to sync location data
     */
    fun onLocationSyncRequired(cameraHandle: ULong)

    /**
     * Invoked when Camera disconnects
     */
    fun onDisconnected(cameraHandle: ULong)

    /**
     * Invoked when internal camera's SSID name gets changed
     */
    fun onCameraSSIDNameChanged(cameraHandle: ULong, newSSIDName: String)

    /**
     * Invoked when camera firmware update state changes
     */
    fun onFirmwareUpdateStateChanged(cameraHandle: ULong, newState: FWUpdateState)
}
