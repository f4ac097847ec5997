/*
 * Tracks the Bluetooth and WLAN connection states of a camera reached through BleSdkWrapperManager
 * and turns raw state changes into the states sent to registered callbacks.
 * updateBluetoothConnectionState is the central path. It maps SEARCHING and CONNECTING onto
 * secondary states while a camera is still linked, drops camera links through the coroutine
 * launcher, and carries a Bluetooth disconnect into a WLAN disconnect. Shared state lives in three
 * places: bluetoothConnectionState holds the last reported state, currentCamera holds the camera
 * with its raw state, and wlanConnectionState holds the WLAN state. setBluetoothConnectionCallback
 * must run before most Bluetooth updates, because only the DISCONNECTED branch checks that the
 * callback is set.
 */
package com.elsadex.x_half.shared.logic.wrapper.manager

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.elsadex.ble.wrapper.BleSdkWrapperManager
import com.elsadex.ble.wrapper.CameraInfo
import com.elsadex.ble.wrapper.registerCameraNotification
import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraState
import com.elsadex.x_half.shared.logic.wrapper.common.DebugMode
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageFilter
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.SmartPhoneInfo
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The constructor context is the one used to unregister the adapter receiver; registration goes
 * through the context inside SmartPhoneInfo.
 */
class SdkWrapperConnectivityManager(val context: Context) {
    /**
     * Set only when the WLAN state moves to DISCONNECTING, to the reason given there; it stays
     * REASON_UNKNOWN until that happens.
     */
    var disconnectReason = ReasonCode.REASON_UNKNOWN
    /**
     * Also makes getDeviceName usable. The adapter receiver is registered only when the SDK
     * reports no connected camera.
     */
    fun setDeviceInfo(deviceInfo: SmartPhoneInfo){
        smartPhoneInfo = deviceInfo
        val cameraList = BleSdkWrapperManager.getConnectedCameraList()
        if (cameraList.isEmpty()) {
            deviceInfo.context.registerReceiver(
                bluetoothReceiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }
    }

    /**
     * Reading this before setDeviceInfo throws UninitializedPropertyAccessException.
     */
    lateinit var smartPhoneInfo: SmartPhoneInfo
        private set
    /**
     * targetSSID, cameraFirmwareVersion, cameraSerialNumber and cameraYNumber are cleared by
     * initConnectivityManager on a non-secondary Bluetooth disconnect; cameraProductName is not
     * cleared.
     */
    var targetSSID = ""
    /**
     * While this is non-null, a Bluetooth disconnect leaves the WLAN state unchanged.
     */
    var firmwareUpdateRequest: FirmwareUpdateRequest? = null
    var cameraFirmwareVersion = ""
    var cameraProductName = ""
    var cameraSerialNumber = ""
    var cameraYNumber = ""
    /**
     * second holds the raw state passed to updateBluetoothConnectionState, which can differ from
     * the reported bluetoothConnectionState, for example SEARCHING while SECONDARY_SEARCHING is
     * reported.
     */
    var currentCamera : Pair<CameraInfo?,BluetoothConnectionState>? = null
        private set
    var isCameraNoMedia = false
    var locationSyncCallback : (() -> Unit)? = null
    var locationSyncSettingCallback : ((ResultCode, UShort) -> Unit)? = null
    private var fetchCamaraInfoCallback : ((camaraInfo : com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo, wlanStatus : Int) -> Unit)? = null
    /**
     * The state last reported to bluetoothConnectionCallback; it can hold SECONDARY_ values that
     * callers never pass in.
     */
    private var bluetoothConnectionState = BluetoothConnectionState.DISCONNECTED
    /**
     * Only the first callback given to setBluetoothConnectionCallback is stored.
     */
    private lateinit var bluetoothConnectionCallback: (oldState: BluetoothConnectionState, newState: BluetoothConnectionState, reason : ReasonCode) -> Unit
    private var wlanConnectionState = WLANConnectionState.DISCONNECTED
    private var wlanConnectionCallback: ((oldState: WLANConnectionState, newState: WLANConnectionState, reason : ReasonCode) -> Unit)? = null
    private var cameraState: CameraState = CameraState.CAMERA_STATE_ERROR_TERMINATED
    var debugMode : DebugMode = DebugMode.DEBUG_MODE_OFF
    /**
     * Becomes true once a transition ends in SECONDARY_SEARCHING, so the next DISCONNECTED
     * recomputes the real state instead of reporting plain DISCONNECTED; CONNECTED or DISCONNECTED
     * reset it.
     */
    private var bluetoothSecondaryConnecting = false

    // Reports the camera as disconnected once the Bluetooth adapter has been switched off
    private val bluetoothReceiver = object : BroadcastReceiver() {
        // Only STATE_OFF acts. Passing getConnectedCameraInfo means the camera link is dropped
        // too, but only if the SDK still lists it.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra defaults to ERROR and falls into the ignored branch.
                    when(intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)){
                        BluetoothAdapter.STATE_OFF-> {
                            updateBluetoothConnectionState(
                                BluetoothConnectionState.DISCONNECTED,
                                ReasonCode.REASON_INTERNAL,
                                getConnectedCameraInfo()
                            )
                        }
                        else ->{}
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Derived from the SDK's connected list plus currentCamera, not from the stored field.
     * Example: one camera connected that is not currentCamera.first, with currentCamera.second
     * CONNECTING, gives SECONDARY_CONNECTING. Two or more connected cameras always give
     * DISCONNECTED.
     */
    fun getBluetoothConnectionState(): BluetoothConnectionState {
        val cameraList = BleSdkWrapperManager.getConnectedCameraList()
        if (currentCamera == null) {
            FFLog.d("TAG", "BluetoothConnectionState.DISCONNECTED")
            return BluetoothConnectionState.DISCONNECTED
        }
        return when (cameraList.size) {
            // With nothing connected, the recorded raw state is returned as is.
            0 -> {
                FFLog.d("TAG", "current State ${currentCamera?.second ?: BluetoothConnectionState.DISCONNECTED}")
                currentCamera?.second ?: BluetoothConnectionState.DISCONNECTED
            }
            1 -> {
                // If the current camera is the one connected, the result is CONNECTED whatever its
                // recorded state.
                getConnectedCameraInfo()?.let {
                    BluetoothConnectionState.CONNECTED
                } ?: currentCamera?.second.let {
                    if (it == BluetoothConnectionState.CONNECTING) {
                        FFLog.d("Wrapper debug", "getBluetoothConnectionState() SECONDARY_CONNECTING")
                        BluetoothConnectionState.SECONDARY_CONNECTING
                    } else if (it == BluetoothConnectionState.SEARCHING) {
                        FFLog.d("Wrapper debug", "getBluetoothConnectionState() SECONDARY_SEARCHING")
                        BluetoothConnectionState.SECONDARY_SEARCHING
                    } else {
                        FFLog.d("Wrapper debug", "getBluetoothConnectionState() DISCONNECTED")
                        BluetoothConnectionState.DISCONNECTED
                    }
                }
            }
            else -> {
                FFLog.d("Wrapper debug", "getBluetoothConnectionState() DISCONNECTED")
                BluetoothConnectionState.DISCONNECTED
            }
        }
    }

    /**
     * Converts the SDK camera into the common CameraInfo, with serialNo as a string, and always
     * passes wlanStatus 1. Nothing happens when no fetch callback is set.
     */
    fun updateCameraInfo(camaraInfo : CameraInfo){
        FFLog.d("Wrapper debug","update cameraName = ${camaraInfo.name}, serialNo = ${camaraInfo.serialNo}")
        fetchCamaraInfoCallback?.invoke(
            com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo(
                camaraInfo.name,
                camaraInfo.serialNo.toString(),
                camaraInfo.isSecurityRequired
            ),1)
    }

    /**
     * After the branch, currentCamera.second receives the raw newState, not the mapped state that
     * was reported.
     */
    fun updateBluetoothConnectionState(newState: BluetoothConnectionState,reason : ReasonCode, info: CameraInfo? = null) {
        FFLog.d("Wrapper debug","updateBluetoothConnectionState() start old ${bluetoothConnectionState}, new ${newState} ")
        when (newState) {
            BluetoothConnectionState.DISCONNECTED -> {
                // The disconnect runs asynchronously, so the empty-list check below does not wait
                // for it and may still see this camera.
                info?.let {cameraInfo ->
                    FFLog.d(TAG, "Bluetooth DISCONNECTED -> disconnectFromCamera")
                    launch {
                        BleSdkWrapperManager.disconnectFromCamera(cameraInfo)
                    }
                }

                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, and the catch ignores that.
                if(BleSdkWrapperManager.getConnectedCameraList().isEmpty()){
                    try {
                        context.unregisterReceiver(bluetoothReceiver)
                    } catch (_: Exception) { }
                }

                // This is a disconnect during a second-camera attempt. The state is recomputed
                // from the SDK, so if the original camera is still listed, CONNECTED is reported
                // instead of DISCONNECTED.
                if (bluetoothSecondaryConnecting) {
                    val realState = getBluetoothConnectionState()
                    if (realState != bluetoothConnectionState) {
                        bluetoothConnectionCallback(
                            bluetoothConnectionState,
                            realState,
                            reason
                        )
                        bluetoothConnectionState = realState
                    }
                    bluetoothSecondaryConnecting = false
                    FFLog.d("Wrapper debug", "bluetoothSecondaryConnecting->false")
                } else {
                    // Skips both an unset callback and a DISCONNECTED to DISCONNECTED report.
                    if ((::bluetoothConnectionCallback.isInitialized) && bluetoothConnectionState != BluetoothConnectionState.DISCONNECTED) {
                        bluetoothConnectionCallback(bluetoothConnectionState, newState,reason)
                    }
                    initConnectivityManager()
                    bluetoothConnectionState = newState
                }

                // Snapshot taken first, because the calls below change wlanConnectionState.
                val beforeWLANConnectState = wlanConnectionState
                // Active WLAN states pass through DISCONNECTING, then DISCONNECTED, so listeners
                // see both steps. During DISCONNECTING, updateWLANConnectionState also drops the
                // current camera if Bluetooth is already DISCONNECTED.
                if ((wlanConnectionState == WLANConnectionState.REQUESTING ||
                    wlanConnectionState == WLANConnectionState.AP_LAUNCHING ||
                    wlanConnectionState == WLANConnectionState.CONNECTING ||
                            wlanConnectionState == WLANConnectionState.WLAN_AVAILABLE)  && firmwareUpdateRequest == null)
                {
                    updateWLANConnectionState(WLANConnectionState.DISCONNECTING, ReasonCode.REASON_UNKNOWN)
                    updateWLANConnectionState(WLANConnectionState.DISCONNECTED, ReasonCode.REASON_UNKNOWN)
                }
                // Completes a WLAN left in DISCONNECTING. This cannot double up with the block
                // above, because that block needs a different prior state.
                if (beforeWLANConnectState == WLANConnectionState.DISCONNECTING && firmwareUpdateRequest == null) {
                    updateWLANConnectionState(WLANConnectionState.DISCONNECTED, ReasonCode.REASON_UNKNOWN)
                }

            }
            BluetoothConnectionState.CONNECTED -> {
                    // Leaving SECONDARY_CONNECTING with more than one connected camera drops every
                    // camera other than currentCamera.first, leaving a single link.
                    if (bluetoothConnectionState == BluetoothConnectionState.SECONDARY_CONNECTING) {
                        val cameraList = BleSdkWrapperManager.getConnectedCameraList()
                        if (cameraList.size > 1) {
                            cameraList.filter {
                                currentCamera?.first != it
                            }.forEach {
                                launch {
                                    BleSdkWrapperManager.disconnectFromCamera(it)
                                }
                            }
                        }
                    }

                bluetoothSecondaryConnecting = false
                FFLog.d("Wrapper debug", "bluetoothSecondaryConnecting->false")
                // currentCamera is updated before the callback, so callback code reading it sees
                // CONNECTED; the call at the end repeats the same value.
                updateCurrentCameraBleState(bleState = newState)

                bluetoothConnectionCallback(bluetoothConnectionState, newState,reason)
                bluetoothConnectionState = newState
            }

            // SEARCHING while CONNECTED is reported as SECONDARY_SEARCHING, and
            // REASON_USER_TRIGGER replaces the given reason.
            BluetoothConnectionState.SEARCHING -> {
                if (bluetoothConnectionState == BluetoothConnectionState.CONNECTED) {
                    val secondBluetoothState = BluetoothConnectionState.SECONDARY_SEARCHING
                    bluetoothConnectionCallback(
                        bluetoothConnectionState,
                        secondBluetoothState,
                        ReasonCode.REASON_USER_TRIGGER
                    )
                    bluetoothConnectionState = secondBluetoothState
                } else {
                    bluetoothConnectionCallback(bluetoothConnectionState, newState,reason)
                    bluetoothConnectionState = newState
                }
            }
            // CONNECTING after SECONDARY_SEARCHING is reported as SECONDARY_CONNECTING, again with
            // REASON_USER_TRIGGER.
            BluetoothConnectionState.CONNECTING -> {
                if (bluetoothConnectionState == BluetoothConnectionState.SECONDARY_SEARCHING) {
                    val secondBluetoothState = BluetoothConnectionState.SECONDARY_CONNECTING
                    bluetoothConnectionCallback(
                        bluetoothConnectionState,
                        secondBluetoothState,
                        ReasonCode.REASON_USER_TRIGGER
                    )
                    bluetoothConnectionState = secondBluetoothState
                } else {
                    bluetoothConnectionCallback(bluetoothConnectionState, newState,reason)
                    bluetoothConnectionState = newState
                }
            }

            else -> {
                // Any other state is reported and stored unchanged.
                bluetoothConnectionCallback(bluetoothConnectionState, newState,reason)
                bluetoothConnectionState = newState
            }
        }
        FFLog.d("Wrapper debug","updateBluetoothConnectionState() end real new state $bluetoothConnectionState")

        // The flag is not set on SECONDARY_CONNECTING, but it stays true from the preceding
        // SECONDARY_SEARCHING.
        if (bluetoothConnectionState == BluetoothConnectionState.SECONDARY_SEARCHING) {
            bluetoothSecondaryConnecting = true
            FFLog.d("Wrapper debug", "bluetoothSecondaryConnecting->true")
        }

        // No info is passed, so the stored camera is kept; if currentCamera is null, it becomes
        // Pair(null, newState).
        updateCurrentCameraBleState(bleState = newState)
    }

    /**
     * A DISCONNECTING while Bluetooth is already DISCONNECTED also drops the current camera's BLE
     * link and may unregister the adapter receiver.
     */
    fun updateWLANConnectionState(newState: WLANConnectionState,reason : ReasonCode){
        if (newState == WLANConnectionState.DISCONNECTING) {
            if (bluetoothConnectionState == BluetoothConnectionState.DISCONNECTED){
                val targetCamera = BleSdkWrapperManager.getConnectedCameraList().find {
                    currentCamera?.first == it
                }
                targetCamera?.let {
                    launch {
                        BleSdkWrapperManager.disconnectFromCamera(it)
                    }
                }
                if (BleSdkWrapperManager.getConnectedCameraList().isEmpty()){
                    try {
                        context.unregisterReceiver(bluetoothReceiver)
                    } catch (_: Exception) { }
                }
            }
        }
        // Only repeated DISCONNECTED is suppressed; other repeats, such as CONNECTING to
        // CONNECTING, are still reported.
        if (newState == wlanConnectionState && newState == WLANConnectionState.DISCONNECTED) return
        if (newState == WLANConnectionState.DISCONNECTING) {
            disconnectReason = reason
        }
        val oldState = wlanConnectionState
        wlanConnectionState = newState
        // The field is set before the callback runs, so getWLANConnectionState inside the callback
        // returns newState.
        wlanConnectionCallback?.invoke(oldState, newState,reason)
    }

    fun getWLANConnectionState() : WLANConnectionState{
        return wlanConnectionState
    }

    /**
     * Registers the camera's notifications (AP state, firmware update, SSID, location sync) in the
     * BLE layer once the Bluetooth connection is up.
     */
    suspend fun registerSecondaryNotification(cameraInfo: CameraInfo) {
        registerCameraNotification(cameraInfo)
    }

    /**
     * The WLAN update is forwarded only when the camera state or the WLAN state differs. Example:
     * same camera state and a wlanState equal to the current one means nothing is reported.
     */
    fun updateCameraState(newState: CameraState,wlanState : WLANConnectionState,reason : ReasonCode){
        val oldWlanState = wlanConnectionState
        val oldCameraState = cameraState
        cameraState = newState
        if( oldCameraState != cameraState || oldWlanState != wlanState )
            updateWLANConnectionState(wlanState,reason)
    }

    /**
     * Throws if setDeviceInfo has not run.
     */
    fun getDeviceName(): String = smartPhoneInfo.deviceName

    /**
     * A null info keeps the stored camera and changes only the state. When nothing is stored yet,
     * the pair is created even with a null camera.
     */
    fun updateCurrentCameraBleState(info: CameraInfo? = null,bleState: BluetoothConnectionState){

        FFLog.d(TAG,"[re] old state = ${currentCamera?.second.toString()} --> new bleState : $bleState, ")
        if (currentCamera == null) {
            currentCamera = Pair(info, bleState)
        } else {
            info?.let {
                currentCamera = currentCamera?.copy(
                    first = it,
                    second = bleState
                )
            } ?: run {
                currentCamera = currentCamera?.copy(
                    second = bleState
                )
            }
        }
    }

    /**
     * Returns the SDK's own list element equal to the current camera, or null if there is no
     * current camera or it is not connected.
     */
    fun  getConnectedCameraInfo() : CameraInfo? {
        return currentCamera?.first?.let { camera ->
            val cameraList = BleSdkWrapperManager.getConnectedCameraList()
            cameraList.find {
                camera == it
            }
        }
    }

    var showingOSDialog = false
        private set

    val imageFilter: ImageFilter = ImageFilter()
    val filterList = mutableListOf<Any>()

    /**
     * Runs block on the Default dispatcher. Under the SupervisorJob, a failing block does not
     * cancel the other launched blocks.
     */
    fun launch(block : suspend () -> Unit){
        coroutineScope.launch {
            block.invoke()
        }
    }

    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Clears the camera identity fields, leaving cameraProductName as it is.
     */
    private fun initConnectivityManager(){
        targetSSID = ""
        cameraFirmwareVersion = ""
        cameraSerialNumber = ""
        cameraYNumber = ""
    }

    /**
     * Returns the stored reported state, which can differ from the value
     * getBluetoothConnectionState derives from the SDK list.
     */
    fun getFWBluetoothConnectionState() = bluetoothConnectionState

    /**
     * Only the first Bluetooth callback is kept, but the fetch callback is replaced on every call,
     * including with null.
     */
    fun setBluetoothConnectionCallback(callback: (oldState: BluetoothConnectionState, newState: BluetoothConnectionState,reason : ReasonCode) -> Unit, fetchCamaraInfoCallback: ((camaraInfo: com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo, wlanStatus: Int) -> Unit)?) {
        if (!(::bluetoothConnectionCallback.isInitialized)) {
            bluetoothConnectionCallback = callback
        }
        this.fetchCamaraInfoCallback = fetchCamaraInfoCallback
    }

    /**
     * Only the first WLAN callback is kept; later ones are ignored.
     */
    fun setWLANConnectionCallback(callback: (oldState: WLANConnectionState, newState: WLANConnectionState,reason : ReasonCode) -> Unit) {
        if (wlanConnectionCallback == null)
            wlanConnectionCallback = callback
    }


    fun updateOsDialogStatus(showingOSDialog: Boolean) {
        this.showingOSDialog =showingOSDialog
    }

}
