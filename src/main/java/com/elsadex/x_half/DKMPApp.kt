/*
 * Sets up the whole app process at startup: analytics, the shared view model that the SDK wrapper
 * manager uses, lifecycle observers, two notification channels and the ConnectService foreground
 * service. After startup it turns SDK Bluetooth and WLAN callbacks into app state. The btCallBack,
 * btFetchCamaraInfo and connectCallBack factories wrap private handlers as lambdas that the SDK
 * calls. Those handlers lead into updateBleConnected, updateWlanConnected and bleReConnect. Those
 * methods read and write the flags in InternetConnectivityState, then publish results to view
 * model events and the local database. A lost WLAN link or a BLE_RECONNECT result can start
 * another Bluetooth attempt, so the connecting and connected flags decide whether one begins.
 */
package com.elsadex.x_half

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process

import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner

import com.elsadex.x_half.shared.logic.wrapper.common.BluetoothConnectionState
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ReasonCode
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.common.WLANConnectionState
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.DKMPViewModel
import com.elsadex.x_half.shared.viewmodel.getAndroidInstance
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.btConnectedReConnected
import com.elsadex.x_half.shared.viewmodel.screens.connection.btConnectedReConnectedPairingError
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateBleConnected as updateBleConnectedEvents
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateFWUpdateInfo
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateIsShowBluetoothConnecting
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateReScreen
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateWlanConnect
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.setBLEConnect
import com.elsadex.xhalf.shared.datalayer.sources.localdb.countries.setWlanConnect

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONArray
import org.json.JSONObject

import util.LocationUtil

open class DKMPApp : Application() {

    var apState: Int = 0
    var launchFunction: Int = 0
    var postResult = 0
    var wlanResult = 0
    var attributed: Boolean = false

    var stateErrorDetails: String = ""
    var cameraErrorState: String = ""
    var responseErrorCode: String = ""

    /**
     * Assigned in onCreate, so reading it before the Application is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: DKMPViewModel

    override fun onCreate() {
        super.onCreate()
        // Analytics is configured first. Its host comes from the posthog.host system property when
        // that is set, and from a fixed default otherwise.
        FFPostHogTool.setup(this, System.getProperty("posthog.host") ?: "http://127.0.0.1")

        model = DKMPViewModel.Factory.getAndroidInstance(this)

        // Every handler below reaches the model through FFSdkWrapperAndroidManager.kmp rather than
        // this field, so this assignment has to come before any SDK callback can fire.
        FFSdkWrapperAndroidManager.kmp = model


        // The process-wide lifecycle observer receives the same model instance.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(model))

        FFSdkWrapperAndroidManager.setMainActivityContext(this)
        // Location sync asks LocationUtil for the phone's position, which needs its client first.
        LocationUtil.init(this)


        // Both channels are registered before ConnectService is started below. Creating a channel
        // with an id that already exists only updates its name and description, so repeating this
        // on every launch is harmless.
        val notificationChannelBackground = NotificationChannel(
            "X-Half_RunInBackground",
            resources.getString(R.string.notification_android_background),
            NotificationManager.IMPORTANCE_HIGH
        )

        notificationChannelBackground.description = resources.getString(R.string.notification_background_android_desc)

        notificationChannelBackground.enableVibration(true)
        // getSystemService can return null, and the safe call then skips creating the channel
        // without failing startup.
        ContextCompat.getSystemService(
            this,
            NotificationManager::class.java
        )?.createNotificationChannel(
            notificationChannelBackground
        )

        // The location channel is built inside let, so it is only created when the
        // NotificationManager lookup succeeds.
        ContextCompat.getSystemService(
            this,
            NotificationManager::class.java
        )?.let {
            val notificationChannelLocation = NotificationChannel(
                "X-Half_LocationSync",
                resources.getString(R.string.notification_android_locaton),
                NotificationManager.IMPORTANCE_HIGH
            )

            val desc = resources.getString(R.string.notification_location_android_desc)
            notificationChannelLocation.description = desc

            notificationChannelLocation.enableVibration(true)
            it.createNotificationChannel(
                notificationChannelLocation
            )
        }

        val intent = Intent(this, ConnectService::class.java)
        // startForegroundService can throw on platforms that restrict starting foreground
        // services. The exception is logged and startup continues without the service.
        try {
            FFLog.d("DKMPApp", "startForegroundService")
            startForegroundService(intent)
        } catch (e: Exception) {
            FFLog.e("DKMPApp", e.toString())
        }

        // These callbacks keep startedCount and isRunningInForeground up to date.
        // onActivityDestroyed relies on both.
        this.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)


        // An empty view-source string in local settings skips the event. Any stored value reports
        // the funnel with true once per process start.
        if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.instaxViewSource.isNotEmpty()) {
            FFPostHogTool.instaxPrintFunnelPostHog(true)
        }

        if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.onlinePrintViewSource.isNotEmpty()) {
            FFPostHogTool.onlinePrintFunnelPostHog(true)
        }
    }

    /**
     * Counts activities between onStart and onStop. Zero means no activity of this process is
     * visible.
     */
    private var startedCount = 0
    private var isRunningInForeground = false


    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            FFLog.d("DKMPApp", "onActivityCreated")
        }

        override fun onActivityStarted(activity: Activity) {
            FFLog.d("DKMPApp", "onActivityStarted")
            // Only the change from 0 to 1 marks the app as foreground. A second activity starting
            // while one is already visible only raises the count.
            if (0 == startedCount) {
                isRunningInForeground = true
            }
            startedCount++
        }

        override fun onActivityResumed(activity: Activity) {
            FFLog.d("DKMPApp", "onActivityResumed")
        }

        override fun onActivityPaused(activity: Activity) {
            FFLog.d("DKMPApp", "onActivityPaused")
        }

        override fun onActivityStopped(activity: Activity) {
            FFLog.d("DKMPApp", "onActivityStopped")

            // When the count returns to 0, the last visible activity has stopped and the app
            // counts as background.
            startedCount--
            //Disappearing from foreground
            if (0 == startedCount) {
                isRunningInForeground = false
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
            FFLog.d("DKMPApp", "onActivitySaveInstanceState")
        }

        // The service is stopped and the process killed only when no activity is started and the
        // destroyed activity is finishing. For example, backing out of the last screen runs onStop
        // (count 1 to 0), then onDestroy with isFinishing true, and the process ends. A rotation
        // has isFinishing false and returns early.
        override fun onActivityDestroyed(activity: Activity) {
            FFLog.d("DKMPApp", "onActivityDestroyed")
            //Add thread safety?
            if (isRunningInForeground) {
                FFLog.w("DKMPApp", "isRunningInForeground $startedCount")
                return
            }
            if (!activity.isFinishing) {
                FFLog.d("DKMPApp", "activity.isFinishing.not()")
                return
            }

            try {
                FFLog.d("DKMPApp", "stopService")
                stopService(Intent(this@DKMPApp, ConnectService::class.java))
            } catch (e: Exception) {
                FFLog.e("DKMPApp", e.toString())
            }

            // Killing the process also ends any Bluetooth or WLAN sessions the SDK holds in it.
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * The returned lambda captures context and forwards each Bluetooth state change to
     * onBTCameraInfoReceive on this instance.
     */
    fun btCallBack(context: Context): (previousState: BluetoothConnectionState, currentState: BluetoothConnectionState, reasonCode: ReasonCode) -> Unit {
        return { previousState, currentState, reasonCode ->
            this.onBTCameraInfoReceive(
                context = context,
                previousState = previousState,
                currentState = currentState,
                reasonCode = reasonCode
            )
        }
    }

    /**
     * Captures isPairing so that btFetchCamaraInfoReceive can tell a pairing fetch from a
     * reconnect fetch.
     */
    fun btFetchCamaraInfo(isPairing: Boolean): (info: CameraInfo, resultCode: Int) -> Unit {
        return { info, resultCode ->
            this.btFetchCamaraInfoReceive(
                isPairing = isPairing,
                info = info,
                resultCode = resultCode
            )
        }
    }

    /**
     * The WLAN counterpart of btCallBack. It forwards state changes to the three-state
     * onPairedCameraInfoReceive.
     */
    fun connectCallBack(context: Context): (previousState: WLANConnectionState, currentState: WLANConnectionState, reasonCode: ReasonCode) -> Unit {
        return { previousState, currentState, reasonCode ->
            this.onPairedCameraInfoReceive(
                context = context,
                previousState = previousState,
                currentState = currentState,
                reasonCode = reasonCode
            )
        }
    }

    /**
     * targetCamera is always reset first. A security-required camera whose name contains ':'
     * raises the update dialog. While pairing the dialog gets a blank name, and otherwise it gets
     * the camera's name. A pairing camera without that case goes to updateReScreen. Outside
     * pairing, a camera that does not require security changes nothing further.
     */
    private fun btFetchCamaraInfoReceive(isPairing: Boolean, info: CameraInfo, resultCode: Int) {
        FFLog.d(
            "DKMPApp",
            "fetchCamaraInfoReceive: $isPairing ${info.name} ${info.serialNo} ${info.isSecurityRequired}"
        )
        getTargetCamera(info, resultCode)
        if (isPairing) {
            if (info.isSecurityRequired && info.name.contains(":")) {
                FFLog.d("DKMPApp", "needToUpdate isPairing ${info.name} ${info.serialNo} true")
                InternetConnectivityState.updatedDeviceName.value = ""
                InternetConnectivityState.showNeedToUpdateDialog.value = true
            } else {
                FFSdkWrapperAndroidManager.kmp.navigation.events.updateReScreen(info.isSecurityRequired, info.name, info.serialNo)
            }
        } else if (info.isSecurityRequired) {
            if (info.name.contains(":")) {
                FFLog.d("DKMPApp", "needToUpdate ${info.name} ${info.serialNo} true")
                InternetConnectivityState.updatedDeviceName.value = info.name
                InternetConnectivityState.showNeedToUpdateDialog.value = true
            } else {
                // The stored cameras are searched for the first one whose serial_number ends with
                // the reported serialNo. For example, a stored "AB123456" matches a reported
                // "123456".
                val cameraList = getAllCameraList(FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb)
                var camera: Camera? = null
                for (item in cameraList) {
                    if (item.serial_number.endsWith(info.serialNo)) {
                        camera = item
                        break
                    }
                }
                // Repair is flagged only when the stored record says security is not required but
                // the camera now reports that it is. Without a match, nothing happens.
                if (camera != null) {
                    if (!camera.is_security_required) {
                        // needToRepairDevice is built from the stored model name and full serial
                        // number, not from the reported info.
                        InternetConnectivityState.needToRepairDevice = CameraInfo(camera.model_name,camera.serial_number, false)
                        InternetConnectivityState.needToRepairDeviceName.value = camera.camera_name
                        InternetConnectivityState.needToRepair.value = true
                        FFLog.d("DKMPApp", "needToRepair ${camera.camera_name} ${camera.serial_number} true")
                    }
                }
            }
        }
    }


    /**
     * Returns whole seconds elapsed since the given date. Integer division truncates, so 2,999 ms
     * gives 2. A date in the future gives a negative value.
     */
    fun checkPairTime(pairingSate: Date): Long {
        val curTimeDate = Date()
        val durationInMillis = curTimeDate.time - pairingSate.time
        return durationInMillis / 1000
    }


    /**
     * Leaves targetCamera as exactly [name, resultCode]. fetchCameraInfoWithRetry later appends
     * the firmware version as a third entry, so this must run before that append.
     */
    private fun getTargetCamera(info: CameraInfo, resultCode: Int) {
        InternetConnectivityState.targetCamera.clear()
        InternetConnectivityState.targetCamera.add(info.name)
        InternetConnectivityState.targetCamera.add(resultCode.toString())
    }

    /**
     * Each camera gets connectedState only when its camera_name equals connectedCameraName, and
     * "notConnect" otherwise. For example, cameras A and B with connected name "A" and state
     * "connected" give states ["connected", "notConnect"]. With the default empty name, only
     * cameras with an empty camera_name get connectedState.
     */
    fun sendEventPairCameraListPost(
        cameraList: List<Camera>,
        connectedCameraName: String = "",
        connectedState: String
    ) {
        try {
            val pairedCameraListArray = JSONArray()
            cameraList.forEach { camera ->
                val jsonObject = JSONObject().apply {
                    put("name", camera.model_name)
                    put("version", camera.fw_version)
                    put("state", if (camera.camera_name == connectedCameraName) connectedState else "notConnect")
                }
                pairedCameraListArray.put(jsonObject)
            }


            FFPostHogTool.eventPairCameraListPost(pairedCameraListArray.toString())
        } catch (e: Exception) {
            FFLog.e("PostHog", "sendEventPairCameraListPost error : ${e.message}")
        }
    }

    private fun onBTCameraInfoReceive(
        context: Context,
        previousState: BluetoothConnectionState,
        currentState: BluetoothConnectionState,
        reasonCode: ReasonCode
    ) {
        FFLog.d(
            "DKMPApp",
            "onBTCameraInfoReceive--> callback: previousState =" + previousState + ", currentState = " + currentState + ", reasonCode = " + reasonCode + ", waitingPailBt " + InternetConnectivityState.waitingPailBt + ", btIsPairingScreen " + InternetConnectivityState.btIsPairingScreen
        )
        // A timeout that ends in CONNECTED after secondary connecting or searching is reported
        // straight away as a new-connect error. It never reaches BtCameraInfoReceive.
        if (currentState == BluetoothConnectionState.CONNECTED && (previousState == BluetoothConnectionState.SECONDARY_CONNECTING || previousState == BluetoothConnectionState.SECONDARY_SEARCHING ) && reasonCode == ReasonCode.REASON_TIMEOUT) {
            updateBleConnected(context, BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR)
            return
        }
        // Any other transition is handled in a new main-dispatcher coroutine, so this method
        // returns before that handling runs.
        CoroutineScope(Dispatchers.Main).launch {
            BtCameraInfoReceive(currentState, "DKMPApp", previousState, this@DKMPApp, context, reasonCode).run()
        }
    }

    /**
     * Runs at most five rounds. Each round fetches four values one after another on the IO
     * dispatcher. The method returns when all four are non-empty, or after the fifth round even if
     * some are still empty. For example, if values are complete on round three, it returns after
     * two one-second delays plus the fetch time.
     */
    suspend fun fetchCameraInfoWithRetry(): CameraInfoParameters {
        val maxRetries = 5
        val delayMillis = 1000L
        var counter = 0

        // Helper function to fetch and log values
        suspend fun fetchAndLog(
            key: String,
            fetchFunction: suspend () -> String
        ): String {
            // Each fetch runs on IO, so a caller on the main dispatcher is not blocked by the SDK
            // query.
            val value = withContext(Dispatchers.IO) { fetchFunction() }
            FFLog.d("FetchCameraInfoWithRetry", "attempts : $counter  $key:  $value")
            return value
        }

        // The loop exits only through the return below.
        while (true) {
            counter++
            val cameraYNumber = fetchAndLog("cameraYNumber", FetchCameraYNumber()::invoke)
            val cameraFWVersion = fetchAndLog("cameraFWVersion", FetchCameraFwVersion()::invoke)
            val modelName = fetchAndLog("modelName", FetchCameraProductName()::invoke)
            val serialNo = fetchAndLog("serialNo", FetchConnectedCameraSerialNo()::invoke)

            // Check if any value is missing
            val isMissingValues =
                cameraYNumber.isEmpty() || cameraFWVersion.isEmpty() || modelName.isEmpty() || serialNo.isEmpty()
            // A round with missing values waits one second before the exit check. That includes
            // the fifth round, which then returns after the wait.
            if (isMissingValues) {
                delay(delayMillis)
            }
            if (isMissingValues.not() || counter >= maxRetries) {
                // Appended even when empty, so targetCamera's third entry can be blank after five
                // failed rounds.
                InternetConnectivityState.targetCamera.add(cameraFWVersion)
                cameraProductName = modelName
                cameraFwVersion = cameraFWVersion
                return CameraInfoParameters(
                    cameraYNumber = cameraYNumber,
                    cameraFWVersion = cameraFWVersion,
                    modelName = modelName,
                    serialNo = serialNo
                )
            }

        }
    }

    /**
     * Set only by fetchCameraInfoWithRetry, so both stay empty until one fetch has returned.
     */
    var cameraProductName: String = ""
        private set
    var cameraFwVersion: String = ""
        private set






    /**
     * isBleConnecting is cleared for every result. The two NEW_*_ERROR results only raise
     * reconnect events. They leave bleConnected, the UI connection events and the stored value
     * untouched.
     */
    fun updateBleConnected(context: Context, bleConnectResult: BleConnectResult) {
        FFLog.d("DKMPApp", "updateBleConnected--> bleConnectResult :" + bleConnectResult)
        FFLog.d(
            "DKMPApp",
            "btIsPairingScreen :" + InternetConnectivityState.btIsPairingScreen
        )
        FFLog.d("DKMPApp", "before bleConnect :" + InternetConnectivityState.bleConnected)
        InternetConnectivityState.isBleConnecting = false
        FFLog.d("DKMPApp", "isBleConnecting = false")
        if (bleConnectResult == BleConnectResult.BLE_CONNECTED_NEW_CONNECT_ERROR) {
            FFSdkWrapperAndroidManager.kmp.navigation.events.btConnectedReConnected()
        } else if (bleConnectResult == BleConnectResult.BLE_CONNECTED_NEW_PAIRING_ERROR) {
            FFSdkWrapperAndroidManager.kmp.navigation.events.btConnectedReConnectedPairingError()
        } else {
            // Any other result sets bleConnected to true only for BLE_CONNECTED. For example,
            // BLE_RECONNECT sets it false, which meets one of bleReConnect's preconditions just
            // before it is called.
            InternetConnectivityState.bleConnected = bleConnectResult == BleConnectResult.BLE_CONNECTED
            FFLog.d("DKMPApp", "new bleConnect :" + InternetConnectivityState.bleConnected)

            // While the firmware-update screen is shown, BLE_RECONNECT does not start a new
            // Bluetooth attempt.
            if (!InternetConnectivityState.isFWUpdateScreen) {
                if (bleConnectResult == BleConnectResult.BLE_RECONNECT) {
                    bleReConnect(context, false)
                }
            }
            // The connecting indicator is hidden only when the connection was started from the top
            // connect control.
            if (InternetConnectivityState.isTopBleConnectClick) {
                FFLog.d("DKMPApp", "updateBleConnected--> updateIsShowBluetoothConnecting false")
                FFSdkWrapperAndroidManager.kmp.navigation.events.updateIsShowBluetoothConnecting(false)
            }

            FFSdkWrapperAndroidManager.kmp.navigation.events.updateBleConnectedEvents(bleConnectResult
            )
            FFSdkWrapperAndroidManager.kmp.navigation.events.updateFWUpdateInfo(bleConnectResult)
            // Persists the result's value, so the stored BLE state follows the last non-error
            // result.
            setBLEConnect(
                FFSdkWrapperAndroidManager.kmp.navigation.stateProvider.stateManager.dataRepository.localDb,
                bleConnectResult.value
            )
        }
    }

    /**
     * Starts a non-blocking Bluetooth connection to the saved device name only when Bluetooth and
     * location are on, and cameras are registered. A device must also be saved, BLE must not be
     * connected, and WLAN must be neither connected nor connecting. isPairing is passed both as
     * isBTSetup and into the fetch callback.
     */
    fun bleReConnect(context: Context, isPairing: Boolean) {

        FFLog.d("App bleReConnect-->","bleReConnect isPairing " + isPairing)

        // The state flow's current value is read once, and the cast throws if that value is not an
        // AppState.
        val appState = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.appState.asStateFlow().value as AppState
        val bluetoothEnabled: Boolean = appState.bluetoothEnabled
        val locationEnabled: Boolean = appState.locationEnabled
        val deviceNotEmpty = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.hasConnectedDevice
        val getRegisteredCameraNot = FFSdkWrapperAndroidManager.getRegisteredCameraList()
        getRegisteredCameraNot.forEach {
            FFLog.d(
                "App bleReConnect-->",
                "getRegisteredCameraList--> name ${it.name}" + "serialNo${it.serialNo}"
            )
        }
        val getRegisteredCameras = getRegisteredCameraNot.isNotEmpty()

        FFLog.d("App bleReConnect-->", "appState locationEnabled " + locationEnabled)
        FFLog.d("App bleReConnect-->", "appState bluetoothEnabled " + bluetoothEnabled)
        FFLog.d("App bleReConnect-->","getRegisteredCameraList.isNotEmpty() " + getRegisteredCameras)
        FFLog.d("App bleReConnect-->", "bleConnected " + InternetConnectivityState.bleConnected)
        FFLog.d("App bleReConnect-->","wlanConnected " + InternetConnectivityState.wlanConnected)
        FFLog.d("App bleReConnect-->","hasConnectedDevice " + deviceNotEmpty)
        FFLog.d("App bleReConnect-->", "isWlanConnecting " + InternetConnectivityState.isWlanConnecting)

        if (bluetoothEnabled &&
            locationEnabled &&
            getRegisteredCameras  &&
            !InternetConnectivityState.bleConnected &&
            deviceNotEmpty &&
            !InternetConnectivityState.wlanConnected &&
            !InternetConnectivityState.isWlanConnecting
        ) {
            FFLog.d("App bleReConnect-->", "isPairing " + isPairing)
            InternetConnectivityState.waitingPailBt = false
            FFLog.d("App bleReConnect-->", "bleReConnect--> sdk start BTreConnection")
            // Records when this attempt began.
            InternetConnectivityState.pairingStartTime = Date()
            // Set before the SDK call so that updateWlanConnected does not start a second attempt
            // while this one is pending.
            InternetConnectivityState.isBleConnecting = true
            FFLog.d("App bleReConnect-->", "bleReConnect--> start")
            val resultCode = FFSdkWrapperAndroidManager.startBTConnection(
                btCallBack = DKMPApp().btCallBack(context),
                cameraName = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.deviceName,
                isBTSetup = isPairing,
                fetchCamaraInfo = DKMPApp().btFetchCamaraInfo(isPairing)
            )
            FFLog.d("App bleReConnect-->", "bleReConnect--> return resultCode :" + resultCode)
            // A failed start is retried once at once. isBleConnecting is cleared only if the retry
            // also fails, and after a successful start it stays true until updateBleConnected
            // runs.
            if (resultCode != ResultCode.RESULT_SUCCESS) {
                FFLog.d("App bleReConnect-->", "isBleConnecting = false")
                val resultCode = FFSdkWrapperAndroidManager.startBTConnection(
                    btCallBack = DKMPApp().btCallBack(context),
                    cameraName = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.deviceName,
                    isBTSetup = isPairing,
                    fetchCamaraInfo = DKMPApp().btFetchCamaraInfo(isPairing)
                )
                if (resultCode != ResultCode.RESULT_SUCCESS) {
                    InternetConnectivityState.isBleConnecting = false
                }
                FFLog.d("App bleReConnect-->", "bleReConnect--> return resultCode 2:" + resultCode)
            }
        } else {
            FFLog.d("App bleReConnect-->", "bleReConnect--> not start")
            // When the preconditions fail and BLE is not connected, the pairing screen is sent
            // BLE_CONNECT_ERROR. Other screens get no result.
            if (InternetConnectivityState.bleConnected == false) {

                if (InternetConnectivityState.btIsPairingScreen) {
                    updateBleConnected(context, BleConnectResult.BLE_CONNECT_ERROR)
                }
            }
        }
    }


    /**
     * Logs the transition, then calls the overload whose arguments run currentState, reasonCode,
     * context, previousState. That call runs in a new main-dispatcher coroutine.
     */
    private fun onPairedCameraInfoReceive(
        context: Context,
        previousState: WLANConnectionState,
        currentState: WLANConnectionState,
        reasonCode: ReasonCode
    ) {
        FFLog.d(
            "DKMPApp",
            "WLANCameraInfoReceive()--> called with: previousState =" + previousState + ", currentState = " + currentState + ", reasonCode = " + reasonCode
        )
        CoroutineScope(Dispatchers.Main).launch {
            onPairedCameraInfoReceive(currentState, reasonCode, context, previousState)
        }

    }

    /**
     * Every result other than WLAN_CONNECTED counts as disconnected. isWlanConnecting and
     * wlanConnected are updated first, because bleReConnect checks both.
     */
    fun updateWlanConnected(context: Context, wlanConnectResult: WlanConnectResult) {
        FFLog.d("DKMPApp", "--> wlanConnectResult = " + wlanConnectResult.name)
        InternetConnectivityState.isWlanConnecting = false
        InternetConnectivityState.wlanConnected = wlanConnectResult == WlanConnectResult.WLAN_CONNECTED
        if (!InternetConnectivityState.wlanConnected) {
            FFLog.d(
                "DKMPApp",
                "WLANConnectionState.DISCONNECTED-->  bleConnected " + InternetConnectivityState.bleConnected
            )
            FFLog.d(
                "DKMPApp",
                "WLANConnectionState.DISCONNECTED-->  isBleConnecting " + InternetConnectivityState.isBleConnecting
            )
            // A Bluetooth attempt starts only if BLE is neither connected nor already connecting.
            // The database write and event below happen after bleReConnect returns.
            if (!InternetConnectivityState.bleConnected && !InternetConnectivityState.isBleConnecting) {
                FFLog.d("DKMPApp", "WLANConnectionState-->  bleReConnect()")
                bleReConnect(context, false)
            }
        }
        setWlanConnect(
            FFSdkWrapperAndroidManager.kmp.navigation.stateProvider.stateManager.dataRepository.localDb,
            wlanConnectResult.value
        )
        FFSdkWrapperAndroidManager.kmp.navigation.events.updateWlanConnect(wlanConnectResult)
    }

    /**
     * Equality and hashing use all four strings, so two results with the same values compare
     * equal.
     */
    class CameraInfoParameters(
        val cameraYNumber: String,
        val cameraFWVersion: String,
        val modelName: String,
        val serialNo: String
    ) {
        override fun toString(): String {
            return "CameraInfoParameters(cameraYNumber=$cameraYNumber, cameraFWVersion=$cameraFWVersion, modelName=$modelName, serialNo=$serialNo)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CameraInfoParameters) return false

            if (cameraYNumber != other.cameraYNumber) return false
            if (cameraFWVersion != other.cameraFWVersion) return false
            if (modelName != other.modelName) return false
            if (serialNo != other.serialNo) return false

            return true
        }

        override fun hashCode(): Int {
            var result = cameraYNumber.hashCode()
            // Uses the 31-multiplier combination over the same fields that equals compares, so
            // equal objects get equal hash codes.
            result = 31 * result + cameraFWVersion.hashCode()
            result = 31 * result + modelName.hashCode()
            result = 31 * result + serialNo.hashCode()
            return result
        }
    }



    /**
     * A single process-wide holder of connection flags. Every handler above reads and writes these
     * as plain fields. The mutableStateOf members are Compose state, so writing them triggers
     * recomposition of any UI that reads them.
     */
    object InternetConnectivityState {
        var isWlanConnecting = false
        var isBleConnecting = false

        var wlanConnected = false
        var bleConnected = false
        var isFWUpdateScreen = false
        var isBtPairing = false

        var isRequestLocalNetworkAuthority = false
        var isSecurityRequired = false

        /**
         * Set together with needToRepair and needToRepairDeviceName when a stored non-secure
         * camera now reports that it requires security.
         */
        var needToRepairDevice: CameraInfo? = null

        var btIsPairingScreen = false
        var isViewConnectMaintenanceDesc = false

        var connectingCameraName = ""
        var count = 1

        var waitingPailBt = false
        var isTopBleConnectClick = false
        var connectedSerialNo = ""
        var pairingStartTime = Date()
        var fwInfoGetTime: Long = System.currentTimeMillis()
        var wlanConnectTime = Date()

        /**
         * Holds [camera name, SDK result code, firmware version] in that order. Only
         * getTargetCamera clears it.
         */
        val targetCamera = ArrayList<String>()
        val needToRepair = mutableStateOf(false)
        val needToRepairDeviceName = mutableStateOf<String?>(null)
        val showNeedToUpdateDialog = mutableStateOf(false)
        /**
         * Stays blank when the update dialog is raised during pairing, and holds the camera name
         * when it is raised during a reconnect.
         */
        val updatedDeviceName = mutableStateOf("")
    }
}
