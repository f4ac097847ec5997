/*
 * Wraps package-level BLE camera SDK functions in a single object that runs them one at a time
 * behind a single coroutine Mutex. Each public suspend call first returns an error code, an empty
 * string or null while needInitialized is true. Otherwise it runs the SDK call under the lock,
 * either directly in the caller's coroutine or in an async block on Dispatchers.IO that the caller
 * awaits. SDK events arrive through EventCallback and are handed to coroutines on a
 * Default-dispatched supervisor scope, most of them under the same lock. Per-camera maps keyed by
 * CameraInfo hold the listeners registered by the monitor and request methods. releaseResource
 * shuts the SDK down once no camera is connected and no scan callback is set.
 */
package com.elsadex.ble.wrapper

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BleSdkWrapperManager {

    /**
     * Three-way switch read in onCameraDiscovered: null selects notifyScanCallbackC, true selects
     * notifyScanCallbackA, false selects notifyScanCallbackB.
     */
    internal var isScanForPairing: Boolean? = null
    /**
     * A non-null value keeps releaseResource from calling deinitSdk.
     */
    internal var scanCallback: ((CameraInfo) -> Unit)? = null

    /**
     * While true, every public call except discovery start, the pass-through checks, the list
     * getters and the monitor registrations returns early. releaseResource sets it back to true
     * after deinitSdk.
     */
    internal var needInitialized = true

    /**
     * Declared as HashMap but built with linkedMapOf, so it keeps insertion order. Its keys are
     * the connected cameras, and releaseResource uses its emptiness to decide whether to deinit.
     * Keys depend on CameraInfo equality.
     */
    internal val connectedCameras: HashMap<CameraInfo, (Any?) -> Unit> = linkedMapOf()
    /**
     * Holds one listener per camera: the monitor and request methods replace any earlier entry for
     * an equal CameraInfo rather than adding another.
     */
    internal val cameraSSIDNameChangeCallbacks: HashMap<CameraInfo, (CameraInfo, String) -> Unit> = linkedMapOf()
    internal val cameraApStateCallbacks: HashMap<CameraInfo, (CameraInfo, ApState) -> Unit> = linkedMapOf()
    internal val cameraFWStateCallbacks: HashMap<CameraInfo, (CameraInfo, FWUpdateState) -> Unit> = linkedMapOf()
    internal val cameraLocationSyncCallbacks: HashMap<CameraInfo, (CameraInfo) -> Unit> = linkedMapOf()
    internal val cameraLocationSyncSettingCallback: HashMap<CameraInfo, (CameraInfo, SyncSetting) -> Unit> = linkedMapOf()

    /**
     * A kotlinx Mutex is not reentrant, so code already running inside a locked block, such as
     * disconnectCamera and releaseResource, must not call withLock again or it would suspend
     * forever.
     */
    private val mutex = Mutex()
    /**
     * The SupervisorJob means one failing launched or async child does not cancel the scope or its
     * other children.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Both lookups use a safe cast, so a CameraInfo that is not an InternalCameraInfo yields null.
     * Callers turn that null into RESULT_INVALID_PARAMETER, an empty string or null.
     */
    internal fun getPairingKey(cameraInfo: CameraInfo) = (cameraInfo as? InternalCameraInfo)?.pairingKey
    internal fun getCameraHandler(cameraInfo: CameraInfo) = (cameraInfo as? InternalCameraInfo)?.cameraHandler

    /**
     * Each handler returns at once and queues its work as a coroutine. Only
     * onLocationSyncCycleChanged skips the mutex.
     */
    internal object EventCallback : BleEventCallback {

        /**
         * Matching and pairing-key copying run on the calling thread without the mutex. Only the
         * notify step is queued under the lock.
         */
        override fun onCameraDiscovered(cameraInfo: CameraInfo) {
            // A stored camera matches when equal, or when the discovered camera now requires security
            // while the stored one did not, and serial number and name are the same.
            val registeredCameraInfo = getStoredCameraInfos().firstOrNull {
                // Stored entries that are not CameraInfo are skipped.
                val storedCameraInfo = it as? CameraInfo
                storedCameraInfo != null && (storedCameraInfo == cameraInfo ||
                        (cameraInfo.isSecurityRequired && !storedCameraInfo.isSecurityRequired &&
                                storedCameraInfo.serialNo == cameraInfo.serialNo && storedCameraInfo.name == cameraInfo.name))
            }
            // currentPairingKey is read before the copy below, so the branches after it test the
            // discovered camera's own key. For example, if the camera arrives without a key and
            // the stored entry has one, currentPairingKey stays null during a pairing scan, and
            // the camera is reported only through the security-required, empty-serial case.
            val pairingKey = registeredCameraInfo?.pairingKey
            val currentPairingKey = getPairingKey(cameraInfo)
            val internalCameraInfo = cameraInfo as? InternalCameraInfo
            if (currentPairingKey == null && pairingKey != null) {
                // Nothing is copied when the discovered object is not an InternalCameraInfo.
                internalCameraInfo?.pairingKey = pairingKey
            }
            val scanForPairing = isScanForPairing
            if (scanForPairing != null) {
                if (scanForPairing) {
                    // A null serial number makes the `isEmpty() == true` test false. Only a
                    // present but empty serial on a security-required camera passes without a key.
                    if (currentPairingKey != null
                        || (cameraInfo.isSecurityRequired
                                && cameraInfo.serialNo?.isEmpty() == true)
                    ) {
                        launchMutexWithLock { notifyScanCallbackA(cameraInfo) }
                    }
                } else if (pairingKey != null
                    && (!checkForgottenCameraList().contains(cameraInfo))
                ) {
                    launchMutexWithLock { notifyScanCallbackB(cameraInfo) }
                }
            } else if (currentPairingKey != null || pairingKey != null
                || (cameraInfo.isSecurityRequired && cameraInfo.serialNo?.isEmpty() == true)
            ) {
                launchMutexWithLock { notifyScanCallbackC(cameraInfo) }
            }
        }

        /**
         * The package-level function is called by its full name because the unqualified name would
         * resolve to this override and call it recursively.
         */
        override fun onDisconnected(cameraHandle: ULong) = launchMutexWithLock {
            com.elsadex.ble.wrapper.onDisconnected(cameraHandle)
        }

        override fun onCameraSSIDNameChanged(cameraHandle: ULong, ssidName: String) =
            launchMutexWithLock { com.elsadex.ble.wrapper.onCameraSSIDNameChanged(cameraHandle, ssidName) }

        override fun onApStateChanged(cameraHandle: ULong, apState: ApState) =
            launchMutexWithLock { com.elsadex.ble.wrapper.onApStateChanged(cameraHandle, apState) }

        override fun onFirmwareUpdateStateChanged(
            cameraHandle: ULong,
            state: FWUpdateState
        ) = launchMutexWithLock { com.elsadex.ble.wrapper.onFirmwareUpdateStateChanged(cameraHandle, state) }

        override fun onDateSyncRequired(cameraHandle: ULong) =
            launchMutexWithLock { com.elsadex.ble.wrapper.onDateSyncRequired(cameraHandle) }

        override fun onLocationSyncRequired(cameraHandle: ULong) =
            launchMutexWithLock { com.elsadex.ble.wrapper.onLocationSyncRequired(cameraHandle) }

        override fun onLocationSyncSettingChanged(
            cameraHandle: ULong,
            setting: SyncSetting
        ) = launchMutexWithLock { notifyLocationSyncSettingChanged(cameraHandle, setting) }

        /**
         * Runs without the mutex, so it can overlap locked work. Only the cycle is passed on;
         * cameraHandle is not.
         */
        override fun onLocationSyncCycleChanged(
            cameraHandle: ULong,
            cycle: SyncCycle
        ) {
            launch { com.elsadex.ble.wrapper.onLocationSyncCycleChanged(cycle) }
        }
    }

    /**
     * Unlike the other operations, this does not check needInitialized. The arguments are passed
     * callback first, which cannot match this method's own parameter order, so the call goes to
     * the package-level function instead of recursing. The block runs in the manager's scope, so
     * cancelling the caller stops the await but not the discovery call.
     */
    suspend fun startCameraDiscovery(
        isForPairing: Boolean?, onScanCallback: (CameraInfo) -> Unit
    ): ResultCode = asyncMutexWithLock(Dispatchers.IO) {
        startCameraDiscovery(
            onScanCallback, isForPairing
        )
    }.await()

    suspend fun connectWithCamera(
        cameraInfo: CameraInfo,
        smartPhoneName: String,
        application: UInt,
        applicationVersion: UInt,
        callback: (Any?) -> Unit
    ): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        val resultCode = asyncMutexWithLock(Dispatchers.IO) {
            connectWithCameraResult(cameraInfo, smartPhoneName, application, applicationVersion, callback)
        }.await()
        // Registration is launched fire-and-forget, so this returns RESULT_COMPLETE before
        // registerCameraNotification runs, and other queued locked work may run first.
        if (resultCode == ResultCode.RESULT_COMPLETE) launchMutexWithLock { registerCameraNotification(cameraInfo) }
        return resultCode
    }

    suspend fun stopCameraDiscovery(): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        return asyncMutexWithLock(Dispatchers.IO) { com.elsadex.ble.wrapper.stopCameraDiscovery() }.await()
    }

    suspend fun disconnectFromCamera(
        cameraInfo: CameraInfo
    ) = asyncMutexWithLock(Dispatchers.IO) { disconnectCamera(cameraInfo) }.await()

    /**
     * Takes no lock itself because disconnectFromCamera already holds it. Without a handler it
     * returns RESULT_INVALID_PARAMETER, yet it still calls releaseResource. terminateConnection
     * may return null.
     */
    internal suspend fun disconnectCamera(cameraInfo: CameraInfo): ResultCode? {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        var resultCode: ResultCode? = ResultCode.RESULT_INVALID_PARAMETER
        getCameraHandler(cameraInfo)?.let {
            resultCode = terminateConnection(it)
        }
        releaseResource()
        return resultCode
    }

    /**
     * Reads the map without the mutex and returns a sorted snapshot, so later changes to the map
     * do not affect the returned list.
     */
    fun getConnectedCameraList() = connectedCameras.keys.sortedWith(ConnectedCameraComparator())
    /**
     * Sorting happens before the non-CameraInfo entries are dropped, so the comparator sees every
     * stored element.
     */
    fun getRegisteredCameraList() = getStoredCameraInfos().sortedWith(RegisteredCameraComparator())
        .mapNotNull { it as? CameraInfo }

    suspend fun unregisterCamera(cameraInfo: CameraInfo): ResultCode =
        asyncMutexWithLock(Dispatchers.IO) { com.elsadex.ble.wrapper.unregisterCamera(cameraInfo) }.await()

    /**
     * Both checks pass straight through with no init check and no lock.
     */
    fun checkForgottenCameraList() = checkForgottenCameraInfos()
    fun checkSystemBonded(camera: CameraInfo) = checkBonded(camera)

    /**
     * Returns an empty string when the SDK is uninitialized, when there is no handler, or when the
     * lookup yields null, so callers cannot tell those cases from a real empty value. The same
     * pattern repeats in the string getters below. These run on the caller's dispatcher, not on
     * IO.
     */
    suspend fun getCameraProductName(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getDeviceName(it) } ?: ""
        }
    }

    suspend fun getCameraSerialNumber(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getSerialNo(it) } ?: ""
        }
    }

    suspend fun getCameraYNumber(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getYNumber(it) } ?: ""
        }
    }

    suspend fun getCameraFirmwareVersion(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getFirmwareVersion(it) } ?: ""
        }
    }

    suspend fun getCameraMacAddress(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getWlanMacAddress(it) } ?: ""
        }
    }

    suspend fun getCameraSSIDName(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getWlanSSID(it) } ?: ""
        }
    }

    /**
     * Registers without the mutex and overwrites any earlier listener for this camera.
     */
    fun monitorCameraSSIDNameChange(
        camera: CameraInfo, callback: (CameraInfo, String) -> Unit
    ) {
        cameraSSIDNameChangeCallbacks[camera] = callback
    }

    suspend fun getCameraWifiPassphrase(cameraInfo: CameraInfo): String {
        if (needInitialized) return ""
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getWlanPassphrase(it) } ?: ""
        }
    }

    /**
     * Returns null both when the SDK is uninitialized and when the camera has no handler.
     */
    suspend fun getApStateErrorDetails(
        cameraInfo: CameraInfo
    ): StateErrorDetails? {
        if (needInitialized) return null
        return mutex.withLock { getCameraHandler(cameraInfo)?.let { getStateErrorDetails(it) } }
    }

    suspend fun requestCameraSoftAp(
        cameraInfo: CameraInfo,
        functionRequest: FunctionRequest,
        onApStateChanged: (CameraInfo, ApState) -> Unit
    ): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        return mutex.withLock {
            // withLock is inline and releases the lock in a finally block, so this early return
            // from inside the lock still unlocks.
            val cameraHandler = getCameraHandler(cameraInfo) ?: return ResultCode.RESULT_INVALID_PARAMETER
            val requestResultCode = setFunctionLaunchRequest(cameraHandler, functionRequest)
            // The listener is stored only on RESULT_COMPLETE. Any other result leaves the previous
            // listener, if there was one, in place.
            if (requestResultCode == ResultCode.RESULT_COMPLETE)
                cameraApStateCallbacks[cameraInfo] = onApStateChanged
            // A null SDK result is reported as RESULT_INVALID_PARAMETER.
            requestResultCode ?: ResultCode.RESULT_INVALID_PARAMETER
        }
    }

    suspend fun sendFirmwareUpdateRequest(
        cameraInfo: CameraInfo,
        type: FirmwareType,
        fileName: String,
        version: String,
        fileSize: UInt,
        crc32Checksum: String,
        onStateChanged: (CameraInfo, FWUpdateState) -> Unit
    ): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        return mutex.withLock {
            val cameraHandler = getCameraHandler(cameraInfo) ?: return ResultCode.RESULT_INVALID_PARAMETER
            val requestResultCode = setFirmwareUpdateRequest(
                cameraHandler, type, fileName, version, fileSize, crc32Checksum
            )
            // As with the soft AP request, the firmware listener is stored only when the request
            // completes.
            if (requestResultCode == ResultCode.RESULT_COMPLETE)
                cameraFWStateCallbacks[cameraInfo] = onStateChanged
            requestResultCode ?: ResultCode.RESULT_INVALID_PARAMETER
        }
    }

    suspend fun getCameraLocationSyncSettings(
        cameraInfo: CameraInfo
    ): SyncSetting? {
        if (needInitialized) return null
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let { getLocationSyncSetting(it) }
        }
    }

    suspend fun setCameraLocationSyncCycle(
        cameraInfo: CameraInfo,
        syncCycle: SyncCycle
    ): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        return mutex.withLock {
            // Both a missing handler and a null SDK result give RESULT_INVALID_PARAMETER.
            getCameraHandler(cameraInfo)?.let { setLocationSyncCycle(it, syncCycle) }
                ?: ResultCode.RESULT_INVALID_PARAMETER
        }
    }

    /**
     * The two monitor registrations below also skip the mutex and replace any existing listener
     * for the same camera.
     */
    fun monitorLocationSyncRequired(
        camera: CameraInfo, callback: (CameraInfo) -> Unit
    ) {
        cameraLocationSyncCallbacks[camera] = callback
    }

    fun monitorCameraLocationSyncSettingChange(
        camera: CameraInfo, callback: (CameraInfo, SyncSetting) -> Unit
    ) {
        cameraLocationSyncSettingCallback[camera] = callback
    }

    suspend fun setLocationInfo(
        cameraInfo: CameraInfo,
        latitude: Double,
        longitude: Double,
        altitude: Double,
        speed: Double,
        utcYear: UShort,
        utcMonth: UByte,
        utcDay: UByte,
        utcHour: UByte,
        utcMinute: UByte,
        utcSecond: UByte
    ): ResultCode {
        if (needInitialized) return ResultCode.RESULT_INVALID_OPERATION
        return mutex.withLock {
            getCameraHandler(cameraInfo)?.let {
                // The coordinates and UTC parts are passed through unchecked. A null SDK result
                // also maps to RESULT_INVALID_PARAMETER.
                setLocationAndSpeed(
                    it, latitude, longitude, altitude, speed, utcYear, utcMonth, utcDay, utcHour, utcMinute, utcSecond
                )
            } ?: ResultCode.RESULT_INVALID_PARAMETER
        }
    }

    /**
     * Takes no lock, so the caller must already hold the mutex or accept racing with other work.
     * Setting needInitialized after deinitSdk makes later calls return early.
     */
    internal suspend fun releaseResource() {
        if (connectedCameras.isEmpty() && scanCallback == null) {
            deinitSdk()
            needInitialized = true
        }
    }

    /**
     * Launches on the supervisor scope without the mutex. onLocationSyncCycleChanged relies on
     * this.
     */
    internal fun launch(block: suspend () -> Unit): Job =
        coroutineScope.launch { block() }

    /**
     * Fire-and-forget: nothing waits for the block, and a failure inside it does not cancel other
     * queued work.
     */
    private fun launchMutexWithLock(block: suspend () -> Unit) {
        launch { mutex.withLock { block() } }
    }

    /**
     * The lock is taken inside the new coroutine on the given context, so waiting for it happens
     * there. An exception from the block is kept in the Deferred and rethrown by await, not
     * cancelling the scope.
     */
    private fun <T> asyncMutexWithLock(
        context: CoroutineContext,
        block: suspend () -> T
    ): Deferred<T> = coroutineScope.async(context) { mutex.withLock { block() } }
}
