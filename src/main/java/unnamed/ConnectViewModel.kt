/*
 * Bridges the camera SDK wrapper and the local photo database to the connection and gallery
 * screens. It starts and stops Bluetooth pairing and WLAN sessions and tracks their progress in
 * shared connectivity flags. It also drives thumbnail and full-image transfers. Thumbnails flow
 * from the download repository through an in-memory LRU cache and a file cache, and images the
 * user picks are transferred one at a time and written to the gallery table. One mutex orders
 * thumbnail fetches against a running batch download, so the background thumbnail loop pauses
 * while a batch holds it. Batch downloads fill per-type transfer and save counters that are zeroed
 * when each batch starts and reported to analytics when its job ends.
 */
package unnamed

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.util.Log
import android.util.LruCache
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.DKMPApp.InternetConnectivityState
import com.elsadex.x_half.shared.common.ContentProviderHelper
import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.functions.getLastCamera
import com.elsadex.x_half.shared.logic.wrapper.common.CameraInfo
import com.elsadex.x_half.shared.logic.wrapper.common.DebugMode
import com.elsadex.x_half.shared.logic.wrapper.common.FunctionRequest
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateBleConnected
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateWlanConnect
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getGalleryByKey
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import data.DownloadRepository
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import util.captureDateTimeOrNow
import util.FileCache
import util.rotate
import util.toByteArray
import util.update

class ConnectViewModel : ViewModel() {

    val TAG = "ConnectViewModel"
    /**
     * LruCache without a sizeOf override counts entries, so this keeps at most 100 byte arrays and
     * evicts the least recently used one. Keys are item keys for thumbnails and getImageKey keys
     * for compressed images.
     */
    private val imageCache = LruCache<String, ByteArray>(100)
    /**
     * Created on first access; every database read and settings write in this class goes through
     * it.
     */
    internal val dataRepository: Repository by lazy(DataRepositoryProvider)
    private val downloadRepository = DownloadRepository
    var deletedDevice: Camera? = null
    var forgottenCameraInfo: CameraInfo? = null  // save forgotten ble cameras
    /**
     * Disk-backed layer behind imageCache: loadImage and the thumbnail path read it on a memory
     * miss and copy hits back into memory, and clearFileCache resets it.
     */
    private val fileCache = FileCache()
    /**
     * Guards thumbnail and image-info fetches. kotlinx Mutex is not reentrant, so code already
     * holding it, such as the batch in startDownloadImage, must call
     * downloadThumbnailAndUpdateInfoImpl directly; going through the locking wrapper would suspend
     * forever.
     */
    private val mutex = Mutex()

    /**
     * Snapshot of the list last passed to startGetImagesInformation, refreshed after each
     * processed item; it is Compose state, so each write can trigger recomposition.
     */
    private var imageInfoList: List<BitmapInfo> by mutableStateOf(emptyList())
    /**
     * Holds the same BitmapInfo objects as the caller's list, so flag changes made while fetching
     * are seen when the loop picks its next task.
     */
    private var taskList: MutableList<BitmapInfo> = mutableListOf()

    init {
        // For the ViewModel's lifetime, collects system errors reported by the download
        // repository; the collection ends when viewModelScope is cancelled.
        viewModelScope.launch {
            downloadRepository.systemError.collect(SystemErrorCollector(this@ConnectViewModel))
        }
    }

    /**
     * Holds a code string set when the SDK reports a system error; each call site writes its own
     * code.
     */
    var systemErrorDesc by mutableStateOf("")
    var currentScreenId = "109"

    /**
     * Items the user picked. stopDownload clears both this set and each item's isSelected flag, so
     * the two stay in step.
     */
    val selectedImages = mutableStateOf(setOf<BitmapInfo>())
    val downloadingImages = mutableStateOf(emptyList<BitmapInfo>())
    val isDownloading = mutableStateOf(false)
    val isShowFilter = mutableStateOf(false)
    val showPreviewDetailScreen = mutableStateOf(false)
    val currentImageIn = mutableStateOf<BitmapInfo?>(null)
    val currentImageOut = mutableStateOf<BitmapInfo?>(null)
    val showDeleteDeviceDialog = mutableStateOf(false)
    private val needToRepair =
        mutableStateOf(false)

    /**
     * With no replay or extra buffer, a tick emitted while nobody collects is dropped, and emit
     * suspends until the current collectors take it.
     */
    val repairTickFlow = MutableSharedFlow<Unit>()
    val showMenuTickFlow = MutableSharedFlow<Unit>()

    /**
     * Listeners registered by screens; removing the last one through
     * unregisterOnDeviceDeletedCallback re-runs the camera list check.
     */
    internal val onDeviceDeletedCallbacks = mutableListOf<() -> Unit>()

    /**
     * SDK handle of the item currently being transferred, kept so stopDownload can ask the SDK to
     * abort it; null between batches.
     */
    private var downloadingHandle: Int? = null
    /**
     * Only one batch runs at a time: startDownloadImage cancels the previous job before storing
     * the new one.
     */
    private var downloadJob: Job? = null

    /**
     * Same single-job rule for the thumbnail loop in startGetImagesInformation.
     */
    private var getThumbnailJob: Job? = null

    /**
     * Bit set for the batch outcome: bit 1 when space ran out and bit 2 when an item failed. It is
     * overwritten with 4 if the job is cancelled, and it is reported to analytics when the job
     * completes.
     */
    internal var transferResult = 0

    /**
     * Per-type counters for the current batch, in groups of six per media type. They are internal,
     * so code elsewhere in the module can update them. startDownloadImage zeroes every group, and
     * its completion handler turns each group into JSON fragments.
     */
    internal var jpgTransferCount = 0
    internal var jpgTransferSize = 0L
    internal var jpgTransferTime = 0L
    internal var jpgSaveCount = 0
    internal var jpgSaveSize = 0L
    internal var jpgSaveTime = 0L

    internal var movTransferCount = 0
    internal var movTransferSize = 0L
    internal var movTransferTime = 0L
    internal var movSaveCount = 0
    internal var movSaveSize = 0L
    internal var movSaveTime = 0L

    internal var mp4TransferCount = 0
    internal var mp4TransferSize = 0L
    internal var mp4TransferTime = 0L
    internal var mp4SaveCount = 0
    internal var mp4SaveSize = 0L
    internal var mp4SaveTime = 0L

    internal var singleImageTransferCount = 0
    internal var singleImageTransferSize = 0L
    internal var singleImageTransferTime = 0L
    internal var singleImageSaveCount = 0
    internal var singleImageSaveSize = 0L
    internal var singleImageSaveTime = 0L

    internal var singleMovieTransferCount = 0
    internal var singleMovieTransferSize = 0L
    internal var singleMovieTransferTime = 0L
    internal var singleMovieSaveCount = 0
    internal var singleMovieSaveSize = 0L
    internal var singleMovieSaveTime = 0L

    internal var twoInOneImageTransferCount = 0
    internal var twoInOneImageTransferSize = 0L
    internal var twoInOneImageTransferTime = 0L
    internal var twoInOneImageSaveCount = 0
    internal var twoInOneImageSaveSize = 0L
    internal var twoInOneImageSaveTime = 0L

    internal var twoInOneMovieTransferCount = 0
    internal var twoInOneMovieTransferSize = 0L
    internal var twoInOneMovieTransferTime = 0L
    internal var twoInOneMovieSaveCount = 0
    internal var twoInOneMovieSaveSize = 0L
    internal var twoInOneMovieSaveTime = 0L

    internal var slideshowTransferCount = 0
    internal var slideshowTransferSize = 0L
    internal var slideshowTransferTime = 0L
    internal var slideshowSaveCount = 0
    internal var slideshowSaveSize = 0L
    internal var slideshowSaveTime = 0L

    /**
     * Reacts only to the adapter reaching STATE_ON; other states, and a missing intent or extras,
     * are ignored. startCheckCameraList registers it.
     */
    private val bluetoothStateChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            FFLog.d(
                TAG,
                "bluetoothStateChangedReceiver onReceive ${intent?.extras} ${(intent?.extras?.getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_ON)}"
            )
            if (intent?.extras?.getInt(BluetoothAdapter.EXTRA_STATE) == BluetoothAdapter.STATE_ON) {
                if (context != null) {
                    // Each time Bluetooth comes on, a fresh camera check is launched in
                    // viewModelScope.
                    checkCameraList(context)
                } else {
                    FFLog.w(TAG, "context is null!")
                }
            }
        }
    }

    // use to check forgotten camera
    suspend fun getForgottenCameras(context: Context): List<CameraInfo>? {
        // Returns null, not an empty list, when BLUETOOTH_CONNECT is not granted, no adapter is
        // available or Bluetooth is off. Only an enabled adapter leads to the SDK query.
        var forgottenDevices: List<CameraInfo>? = null
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            FFLog.d(TAG, "getForgottenCameras BLUETOOTH_CONNECT PERMISSION_GRANTED")
            ContextCompat.getSystemService(context, BluetoothManager::class.java)?.adapter?.let {
                FFLog.d(TAG, "getForgottenCameras adapter ${it.state} ${it.isEnabled}")

                if (it.isEnabled) {
                    val cameraInfos = FFSdkWrapperAndroidManager.checkForgottenCameraInfos()
                    forgottenDevices = cameraInfos
                    FFLog.d(TAG, "getForgottenCameras checkForgottenCameraInfos ${cameraInfos.size}")
                }
            }
        }
        return forgottenDevices
    }

    /**
     * Locking wrapper for callers outside a batch; it waits while a batch download holds the
     * mutex.
     */
    suspend fun downloadThumbnailAndUpdateInfo(info: BitmapInfo) = mutex.withLock {
        downloadThumbnailAndUpdateInfoImpl(info)
    }

    fun onStart() {
        // Tells the SDK the app is in the foreground; onStop reports the opposite.
        FFSdkWrapperAndroidManager.onForeground()
    }

    fun onStop(context: Context) {
        FFSdkWrapperAndroidManager.onBackground(context)
    }

    suspend fun deleteCamera(deviceId: String, deviceName: String) {
        // Runs the delete action on the IO dispatcher, keeping its database and SDK work off the
        // caller's thread.
        withContext(Dispatchers.IO) { DeleteCameraAction(deviceName, deviceId, this@ConnectViewModel).invoke() }
    }

    suspend fun setHasConnectedDevice() {
        // When no camera remains in the local database, stops the Bluetooth connection, clears the
        // connecting flag and records that no device is connected. With cameras present it does
        // nothing.
        if (getAllCameraList(dataRepository.localDb).isEmpty()) {
            FFSdkWrapperAndroidManager.stopBTConnection()
            FFLog.d(TAG, "setHasConnectedDevice isBleConnecting = false")
            DKMPApp.InternetConnectivityState.isBleConnecting = false
            dataRepository.localSettings.hasConnectedDevice = false
        }
    }

    fun registerOnDeviceDeletedCallback(callback: () -> Unit) {
        onDeviceDeletedCallbacks.add(callback)
    }

    fun unregisterOnDeviceDeletedCallback(context: Context, callback: () -> Unit) {
        onDeviceDeletedCallbacks.remove(callback)
        // Only once the last listener is gone does it recheck the camera list, using the context
        // passed here.
        if (onDeviceDeletedCallbacks.isEmpty()) {
            checkCameraList(context)
        }
    }

    fun checkCameraList(context: Context) {
        FFLog.d(TAG, "checkCameraList called")
        // Returns at once; each call launches its own check coroutine in viewModelScope.
        viewModelScope.launch { CameraListChecker(context, this@ConnectViewModel).invoke() }
    }

    fun startCheckCameraList(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Must be balanced by stopCheckCameraList on the same context.
        context.registerReceiver(bluetoothStateChangedReceiver, intentFilter)
    }

    fun stopCheckCameraList(context: Context) {
        // Android throws IllegalArgumentException if this receiver is not currently registered on
        // this context.
        context.unregisterReceiver(bluetoothStateChangedReceiver)
    }

    fun startPairCamera(context: Context, isPairing: Boolean, deviceName: String, onResult: ((result: Any?) -> Unit)? = null, onSystemFail: () -> Unit = {}) {
        //  Sdk api startPairCamera, startBTConnection
        InternetConnectivityState.isBtPairing = isPairing
        FFLog.d(TAG, "startPairCamera--> isBleConnecting :${InternetConnectivityState.isBleConnecting}")
        // If a Bluetooth connection is already in progress, the request is only flagged as waiting
        // and nothing is started. isBtPairing above is set even in that case.
        if (InternetConnectivityState.isBleConnecting) {
            DKMPApp.InternetConnectivityState.waitingPailBt = true
            FFLog.d(TAG, "waitingPailBt = true")
            return
        }
        // Records when this attempt began.
        InternetConnectivityState.pairingStartTime = Date()
        FFLog.d(TAG, "startPairCamera--> isPairing: $isPairing")

        // The callbacks come from new DKMPApp instances built for this call. The same isPairing
        // value selects both the SDK mode and the camera-info fetch.
        val resultCode = FFSdkWrapperAndroidManager.startBTConnection(
            DKMPApp().btCallBack(
                context,
            ), deviceName, isPairing, DKMPApp().btFetchCamaraInfo(isPairing)
        )
        FFLog.d(TAG, "isBleConnecting = true startPairCamera")
        // The connecting flag is raised after the SDK call returns and lowered below if the call
        // failed, so it stays true only after a successful start.
        DKMPApp.InternetConnectivityState.isBleConnecting = true
        // Logs the current call stack to show which caller started pairing.
        val logStr = Log.getStackTraceString(Throwable())
        FFLog.d("startPairCamera-->", logStr)
        FFLog.d(TAG, "startPairCamera--> return resultCode :$resultCode")
        if (resultCode != ResultCode.RESULT_SUCCESS) {
            DKMPApp.InternetConnectivityState.isBleConnecting = false
            FFLog.d(TAG, "isBleConnecting = false")
            // Failure handling by code: invalid operation tears the connection down through
            // stopBTConnection, a system error goes to onSystemFail, and any other code is
            // reported to navigation as BLE_CONNECT_ERROR.
            if (resultCode == ResultCode.RESULT_INVALID_OPERATION) {
                stopBTConnection()
            } else if (resultCode == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                onSystemFail()
            } else {
                FFSdkWrapperAndroidManager.kmp.navigation.events.updateBleConnected(
                    BleConnectResult.BLE_CONNECT_ERROR
                )
            }
        }
    }

    fun startConnectWlan(context: Context, request: FunctionRequest, onSystemFail: () -> Unit = {}) {

        InternetConnectivityState.let {
            // Does nothing while a WLAN connection is already in progress. The flag is set before
            // the SDK call, so a second call made in the meantime is ignored.
            if (!it.isWlanConnecting) {
                val logStr = Log.getStackTraceString(Throwable())
                FFLog.d("startConnectWlan-->", logStr)
                FFLog.d("startConnectWlan--> deviceName", dataRepository.localSettings.deviceName)

                it.isWlanConnecting = true
                // Debug mode comes from the stored device name: a name containing "ffdbg" turns it
                // on.
                val resultCode = FFSdkWrapperAndroidManager.startWLANConnection(
                    DKMPApp().connectCallBack(context),
                    request,
                    if (dataRepository.localSettings.deviceName.contains("ffdbg")) DebugMode.DEBUG_MODE_ON else DebugMode.DEBUG_MODE_OFF,
                )

                FFLog.d(TAG, "startConnectWlan--> return resultCode :$resultCode")
                // On any failure the flag is cleared, the session is stopped and navigation gets
                // WLAN_CONNECT_ERROR; a system error calls onSystemFail first. On success the flag
                // stays set.
                if (resultCode != ResultCode.RESULT_SUCCESS) {
                    if (resultCode == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                        onSystemFail()
                    }
                    it.isWlanConnecting = false
                    disconnectWLAN()
                    FFSdkWrapperAndroidManager.kmp.navigation.events.updateWlanConnect(
                        WlanConnectResult.WLAN_CONNECT_ERROR
                    )
                }
            }
        }
    }

    fun stopBTConnection() {
        InternetConnectivityState.let {
            // Clears both the connecting and the waiting flag before asking the SDK to stop, so a
            // pairing request deferred by startPairCamera is dropped too.
            it.isBleConnecting = false
            it.waitingPailBt = false
            FFLog.d(TAG, "stopBTConnection（） isBleConnecting = false")
            // stop bt connection
            val resultCode = FFSdkWrapperAndroidManager.stopBTConnection()
            FFLog.d(TAG, "FFSdkWrapperAndroidManager stopBTConnection:$resultCode")
        }
    }

    fun disconnectWLAN(onSystemFail: () -> Unit = {}) {
        FFLog.d(TAG, "FFSdkWrapperAndroidManager stopWLANConnection")
        // Only a system error reaches onSystemFail; other result codes are just logged.
        if (FFSdkWrapperAndroidManager.stopWLANConnection() == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
            onSystemFail()
        }
    }

    fun getXHalfLog(context: Context): String {
        FFLog.d(TAG, "getLogList")

        var file = ""
        // For each log id, asks the SDK for the file with a LogFileCallback that may store an
        // insert result in the shared Ref. Each non-null result is appended with a trailing comma,
        // so results a and b give "a,b,".
        FFSdkWrapperAndroidManager.getLogList { resultCode, fileList ->
            if (resultCode == ResultCode.RESULT_SUCCESS) {
                FFLog.d(TAG, "Successfully retrieved log list: $fileList")
                val helper = ContentProviderHelper(context)

                // A null id list is treated as empty.
                for (logFileId in fileList.orEmpty()) {
                    val insertResult = Ref.ObjectRef<Any?>()
                    FFSdkWrapperAndroidManager.getLogFile(logFileId, LogFileCallback(this, context, insertResult, helper))
                    insertResult.element?.let { file += "$it," }
                }
            } else {
                FFLog.e(
                    TAG,
                    "Failed to retrieve log list. Result code: $resultCode"
                )
                if (resultCode == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                    // Records the system error code for the UI.
                    systemErrorDesc = "10"
                }
            }
        }
        return file
    }


    internal fun saveLogFile(context: Context, logName: String) {
        // Copies the temp file filesDir/<logName>.gz into filesDir/log/<logName>.gz, creating the
        // folder when needed.
        val logDir = File(context.filesDir, "log")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        val destinationFile = File(logDir, "$logName.gz")
        // An existing destination is never overwritten, so a log name that was already saved is
        // skipped.
        if (destinationFile.exists()) {
            FFLog.d(TAG, "Log file already exists: $logName.gz, skipping save.")
            return
        }

        // Only IOException is caught, and it is only logged; the caller gets no signal that the
        // copy failed.
        try {
            val tempFilePath = getTempFilePath(context, "$logName.gz")
            val tempFile = File(tempFilePath)
            tempFile.inputStream().use { input ->
                destinationFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            FFLog.d(TAG, "Log file saved successfully: $logName.gz")
        } catch (e: IOException) {
            FFLog.e(TAG, "Failed to save log file: $logName.gz. Error: ${e.message}")
        }
    }

    private fun getTempFilePath(context: Context, fileName: String): String {
        // Temp files live directly in filesDir under the given name.
        val tempDirPath = context.filesDir
        return File(tempDirPath, fileName).absolutePath
    }

    fun getImage(key: String): ByteArray? {
        // Memory-only lookup that never reads the file cache; loadImage does that.
        val byteArray = imageCache.get(key)
        FFLog.d(TAG, "getImage($key) ${byteArray != null}")
        return byteArray
    }

    // 开始下载选中的图片
    fun startDownloadImage(
        context: Context,
        isInternal: Boolean,
        imageList: List<BitmapInfo>,
        numChange: (Int) -> Unit,
        remove: (Int) -> Unit,
        finishCallback: (isError: Boolean, errorItemList: List<String>) -> Unit,
        onSaveImage: suspend (folderName: String, internalName: String, appInternalFilename: String, mimeType: String, isNew: Boolean) -> Pair<String, String>,
    ): Int {
        // Returns 0 at once; the batch runs in downloadJob and reports through the callbacks.
        // Clearing the handle and cancelling the old job first stops a previous batch before the
        // counters are reset.
        downloadingHandle = null
        downloadJob?.cancel()
        val imageInfoErrorList = mutableListOf<String>()

        // Resets the outcome bits and every per-type counter, so the analytics report covers only
        // this batch.
        transferResult = 0
        jpgTransferCount = 0
        jpgTransferSize = 0
        jpgTransferTime = 0
        jpgSaveCount = 0
        jpgSaveSize = 0
        jpgSaveTime = 0
        movTransferCount = 0
        movTransferSize = 0
        movTransferTime = 0
        movSaveCount = 0
        movSaveSize = 0
        movSaveTime = 0
        mp4TransferCount = 0
        mp4TransferSize = 0
        mp4TransferTime = 0
        mp4SaveCount = 0
        mp4SaveSize = 0
        mp4SaveTime = 0
        singleImageTransferCount = 0
        singleImageTransferSize = 0
        singleImageTransferTime = 0
        singleImageSaveCount = 0
        singleImageSaveSize = 0
        singleImageSaveTime = 0
        singleMovieTransferCount = 0
        singleMovieTransferSize = 0
        singleMovieTransferTime = 0
        singleMovieSaveCount = 0
        singleMovieSaveSize = 0
        singleMovieSaveTime = 0
        twoInOneImageTransferCount = 0
        twoInOneImageTransferSize = 0
        twoInOneImageTransferTime = 0
        twoInOneImageSaveCount = 0
        twoInOneImageSaveSize = 0
        twoInOneImageSaveTime = 0
        twoInOneMovieTransferCount = 0
        twoInOneMovieTransferSize = 0
        twoInOneMovieTransferTime = 0
        twoInOneMovieSaveCount = 0
        twoInOneMovieSaveSize = 0
        twoInOneMovieSaveTime = 0
        slideshowTransferCount = 0
        slideshowTransferSize = 0
        slideshowTransferTime = 0
        slideshowSaveCount = 0
        slideshowSaveSize = 0
        slideshowSaveTime = 0

        // 不等待直接返回
        downloadJob = viewModelScope.launch(Dispatchers.IO) {
            // The whole batch runs under the mutex, so the thumbnail loop waits until it finishes.
            // Calls below use downloadThumbnailAndUpdateInfoImpl because locking again would
            // suspend forever.
            mutex.withLock {
                var downloadCount = 0
                var isStopped = false
                val lastCamera = dataRepository.getLastCamera()
                val lastModelName = lastCamera?.model_name
                // The folder name comes from the last camera's model name; "HF10" is used when
                // that is null or empty.
                FolderNameUtil(if (lastModelName.isNullOrEmpty()) {
                    "HF10"
                } else {
                    lastModelName
                }).let { folder ->
                    // valid != selected
                    for (one in imageList) {
                        // Throws CancellationException between items once the job is cancelled, so
                        // stopDownload takes effect before the next transfer starts.
                        ensureActive()
                        val key = one.key
                        // Captured before the thumbnail fetch, which may set isDetermined and
                        // clear isSelected; the checks below compare the state before and after.
                        val determined = one.isDetermined
                        if (one.isSelected) {
                            val saveFilePath = one.strInternalName
                            // recheck is valid
                            val thumbnail = if (one.isDetermined) {
                                getImage(key) ?: loadImage(key) ?: downloadThumbnailAndUpdateInfoImpl(one)
                            } else {
                                downloadThumbnailAndUpdateInfoImpl(one)
                            }
                            if (thumbnail != null) {
                                // An item that only now became determined, or that the fetch
                                // deselected, is removed and skipped if it is already in the
                                // gallery. Otherwise it is still downloaded, with only a warning.
                                if (!determined || !one.isSelected) {
                                    if (one.isDownloaded) {
                                        FFLog.w(TAG, "${one.handle} is not determined")
                                        remove(one.handle)
                                        one.isSelected = false
                                        continue
                                    } else {
                                        FFLog.w(TAG, "${one.handle} is not determined")
                                    }
                                }
                                // Running out of space stops the whole batch with bit 1 set rather
                                // than skipping this item, so later items are not attempted.
                                if (!isSpaceAvailable(context, one.dataSize, isInternal)) {
                                    transferResult = transferResult or 1
                                    isStopped = true
                                    break
                                }
                                FFLog.d(TAG, "FFSdkWrapperAndroidManager.startImageDownload(${one.handle})")
                                // Exposed so stopDownload can abort this transfer at the SDK.
                                downloadingHandle = one.handle
                                // downloadImage suspends until the SDK handler resumes it with a
                                // result code. The handler object is built per item with the
                                // folder, thumbnail and error list it needs to save the file.
                                when (
                                    downloadImage(
                                        one.handle,
                                        ConnectViewModelStartDownloadImageResult(onSaveImage , folder , this@ConnectViewModel , one , thumbnail , imageInfoErrorList)::invoke
                                    )
                                ) {
                                    ResultCode.RESULT_SUCCESS -> {
                                    }

                                    ResultCode.RESULT_STORAGE_NOT_AVAILABLE -> {
                                        transferResult = transferResult or 1
                                        isStopped = true
                                        break
                                    }

                                    // Failed items do not stop the batch: they are marked, listed
                                    // by internal name and set bit 2, and the loop moves on.
                                    ResultCode.SDK_ERROR_SYSTEM_ERROR -> {
                                        systemErrorDesc = "4"
                                        one.isError = true
                                        imageInfoErrorList.add(one.strInternalName)
                                        transferResult = transferResult or 2
                                    }

                                    else -> {
                                        one.isError = true
                                        imageInfoErrorList.add(one.strInternalName)
                                        transferResult = transferResult or 2
                                    }
                                }
                                // Counts every item whose transfer was attempted, failed or not,
                                // and reports the running total. For example, three selected items
                                // where the second fails give numChange calls with 1, 2 and 3.
                                downloadCount++
                                numChange(downloadCount)
                            } else {
                                TAG
                                "${one.handle} $saveFilePath $determined get thumbnail failed"
                                // A missing thumbnail counts as a failure only if the item is
                                // still determined and selected; otherwise the item is just
                                // removed. Either way it ends up deselected.
                                if (determined && one.isSelected) {
                                    imageInfoErrorList.add(one.strInternalName)
                                    transferResult = transferResult or 2
                                } else {
                                    remove(one.handle)
                                }
                                one.isSelected = false
                            }
                        } else {
                            // Items that are not selected are removed through the callback and
                            // deselected.
                            remove(one.handle)
                            one.isSelected = false
                        }
                    }
                }

                // With no failed items, the outcome is reset to 0 before it is reported.
                if (imageInfoErrorList.isEmpty()) {
                    transferResult = 0
                }
                downloadingHandle = null
                // isStopped is true only when storage ran short; failed items arrive in the list
                // instead.
                finishCallback(isStopped, imageInfoErrorList)
            }
        }.also {
            // Runs once when the job ends, whether normally, by failure or by cancellation;
            // cancellation overwrites the outcome with 4. The report is sent in every case.
            it.invokeOnCompletion { th ->
                if (th != null) {
                    if (th is CancellationException) {
                        transferResult = 4
                    }
                }
                // Each media type adds two fragments. The transfer fragment holds count, size and
                // size divided by time, with Long.MAX_VALUE when time is 0; for example, 4 JPGs
                // totalling 8000000 bytes over a time of 4000 give speed 2000. When items were
                // transferred but none saved, the save fragment is an all-zero record; when
                // nothing was transferred, both fragments are empty.
                FFPostHogTool.imgTfResultPostHog(transferResult,
                    1,
                    if (jpgTransferCount != 0) {
                        """{"count":${jpgTransferCount},"size":${jpgTransferSize},"speed":${if (jpgTransferTime == 0L) Long.MAX_VALUE else jpgTransferSize / jpgTransferTime}}"""
                    } else "",
                    if (jpgSaveCount != 0) {
                        """{"count":${jpgSaveCount},"time":${jpgSaveTime},"size":${jpgSaveSize}}"""
                    } else if (jpgTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (movTransferCount != 0) {
                        """{"count":${movTransferCount},"size":${movTransferSize},"speed":${if (movTransferTime == 0L) Long.MAX_VALUE else movTransferSize / movTransferTime}}"""
                    } else "",
                    if (movSaveCount != 0) {
                        """{"count":${movSaveCount},"time":${movSaveTime},"size":${movSaveSize}}"""
                    } else if (movTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (mp4TransferCount != 0) {
                        """{"count":${mp4TransferCount},"size":${mp4TransferSize},"speed":${if (mp4TransferTime == 0L) Long.MAX_VALUE else mp4TransferSize / mp4TransferTime}}"""
                    } else "",
                    if (mp4SaveCount != 0) {
                        """{"count":${mp4SaveCount},"time":${mp4SaveTime},"size":${mp4SaveSize}}"""
                    } else if (mp4TransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (singleImageTransferCount != 0) {
                        """{"count":${singleImageTransferCount},"size":${singleImageTransferSize},"speed":${if (singleImageTransferTime == 0L) Long.MAX_VALUE else singleImageTransferSize / singleImageTransferTime}}"""
                    } else "",
                    if (singleImageSaveCount != 0) {
                        """{"count":${singleImageSaveCount},"time":${singleImageSaveTime},"size":${singleImageSaveSize}}"""
                    } else if (singleImageTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (singleMovieTransferCount != 0) {
                        """{"count":${singleMovieTransferCount},"size":${singleMovieTransferSize},"speed":${if (singleMovieTransferTime == 0L) Long.MAX_VALUE else singleMovieTransferSize / singleMovieTransferTime}}"""
                    } else "",
                    if (singleMovieSaveCount != 0) {
                        """{"count":${singleMovieSaveCount},"time":${singleMovieSaveTime},"size":${singleMovieSaveSize}}"""
                    } else if (singleMovieTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (twoInOneImageTransferCount != 0) {
                        """{"count":${twoInOneImageTransferCount},"size":${twoInOneImageTransferSize},"speed":${if (twoInOneImageTransferTime == 0L) Long.MAX_VALUE else twoInOneImageTransferSize / twoInOneImageTransferTime}}"""
                    } else "",
                    if (twoInOneImageSaveCount != 0) {
                        """{"count":${twoInOneImageSaveCount},"time":${twoInOneImageSaveTime},"size":${twoInOneImageSaveSize}}"""
                    } else if (twoInOneImageTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (twoInOneMovieTransferCount != 0) {
                        """{"count":${twoInOneMovieTransferCount},"size":${twoInOneMovieTransferSize},"speed":${if (twoInOneMovieTransferTime == 0L) Long.MAX_VALUE else twoInOneMovieTransferSize / twoInOneMovieTransferTime}}"""
                    } else "",
                    if (twoInOneMovieSaveCount != 0) {
                        """{"count":${twoInOneMovieSaveCount},"time":${twoInOneMovieSaveTime},"size":${twoInOneMovieSaveSize}}"""
                    } else if (twoInOneMovieTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else "",
                    if (slideshowTransferCount != 0) {
                        """{"count":${slideshowTransferCount},"size":${slideshowTransferSize},"speed":${if (slideshowTransferTime == 0L) Long.MAX_VALUE else slideshowTransferSize / slideshowTransferTime}}"""
                    } else "",
                    if (slideshowSaveCount != 0) {
                        """{"count":${slideshowSaveCount},"time":${slideshowSaveTime},"size":${slideshowSaveSize}}"""
                    } else if (slideshowTransferCount > 0) {
                        "{\"count\":0,\"time\":0,\"size\":0}"
                    } else ""
                )
            }
        }
        return 0
    }

    fun stopDownload() {
        FFLog.d(TAG, "stopDownload $downloadingHandle")
        // Cancelling first keeps the batch loop from starting another item; then the SDK is asked
        // to abort the transfer in progress, if there is one.
        downloadJob?.cancel()
        downloadingHandle?.let {
            FFSdkWrapperAndroidManager.stopImageDownload(it) { resultCode, handle ->
                FFLog.d(TAG, "FFSdkWrapperAndroidManager.stopImageDownload callback $resultCode, $handle")
                // A system error while stopping sets its own code for the UI.
                if (resultCode == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                    systemErrorDesc = "11"
                }
            }
        }
        downloadingHandle = null

        // Resets the selection and every screen flag tied to the download UI.
        selectedImages.value.forEach {
            it.isSelected = false
        }
        selectedImages.value = setOf()
        currentImageIn.value = null
        currentImageOut.value = null
        isDownloading.value = false
        isShowFilter.value = false
        showPreviewDetailScreen.value = false
    }

    // 开始获取图片信息
    fun startGetImagesInformation(
        imageInfoList: List<BitmapInfo>,
        onUpdated: (info: BitmapInfo) -> Unit,
    ) {
        // Fetches info for one item per pass until it is cancelled by stopGetImagesInformation or
        // by a new call, which first cancels the old loop.
        FFLog.d(TAG, "startGetImagesInformation")
        getThumbnailJob?.cancel()
        getThumbnailJob = viewModelScope.launch(Dispatchers.IO) {
            var currentTask: BitmapInfo? = null
            this@ConnectViewModel.imageInfoList = imageInfoList.toList()
            taskList = imageInfoList.toMutableList()
            FFLog.d(TAG, "startGetImagesInformation taskList.size = ${taskList.size}")
            while (true) {
                var task: BitmapInfo? = null

                if (task == null) {
                    // Pick order: an undetermined, error-free item on screen, then any
                    // undetermined error-free item, then an undetermined item on screen even if it
                    // failed before, then any undetermined item.
                    task = taskList.firstOrNull { it.isShowing && !it.isDetermined && !it.isError }
                }
                if (task == null) {
                    task = taskList.firstOrNull { !it.isDetermined && !it.isError }
                }
                if (task == null) {
                    task = taskList.firstOrNull { it.isShowing && !it.isDetermined }
                }
                if (task == null) {
                    task = taskList.firstOrNull { !it.isDetermined }
                }

                // With nothing left to fetch it sleeps 2 seconds and looks again, since flags on
                // the shared objects may change meanwhile.
                if (task == null) {
                    FFLog.d(TAG, "startGetImagesInformation task == null")
                    delay(2_000)
                } else {
                    // Each fetch takes the mutex, so the loop stalls while a batch download runs.
                    val thumbnail = downloadThumbnailAndUpdateInfo(task)
                    // A null result for the item picked last time means it keeps failing, so the
                    // loop waits 3 seconds instead of retrying at once. A first failure still
                    // refreshes the snapshot and notifies the caller.
                    if (thumbnail == null && currentTask == task) {
                        delay(3_000)
                    } else {
                        this@ConnectViewModel.imageInfoList = imageInfoList.toList()
                        onUpdated(task)
                        currentTask = task
                    }
                }
            }
        }
    }

    fun stopGetImagesInformation() {
        FFLog.d(TAG, "stopGetImagesInformation")
        // Only cancels the loop; items keep the flags set so far.
        getThumbnailJob?.cancel()
    }

    private fun getImageKey(info: BitmapInfo): String {
        // Key for compressed full images in both caches: "C_", then the capture date-time, an
        // underscore and the internal name.
        return "C_${info.strCaptureDateTime}_${info.strInternalName}"
    }

    /**
     * Downloads the full image through the repository. In the callback it decodes a downscaled,
     * rotated bitmap, stores it in both caches under getImageKey and keeps its bytes as the
     * result. The result stays null when the callback produced no bytes.
     */
    suspend fun getCompressedImage(context: Context, info: BitmapInfo): ByteArray? {
        var compressedImageBytes: ByteArray? = null

        downloadRepository.downloadImage(info.handle) { imageInfo, cachePath, transferSize ->
            FFLog.d(TAG, "downloadRepository.downloadImage(${info.handle} callback")

            // Orientation 0 is treated as a broken image: the callback returns without marking the
            // item or producing bytes.
            if (imageInfo.orientation == 0) {
                FFLog.w(TAG, "image ${info.handle} is error!")
                return@downloadImage
            }
            // Same determination step as downloadThumbnailAndUpdateInfoImpl: already-downloaded
            // items are deselected the first time they become determined.
            info.isDownloaded = dataRepository.localDb.getGalleryByKey(info.key).isNotEmpty()
            if (!info.isDetermined) {
                info.isDetermined = true
                if (info.isSelected && info.isDownloaded) {
                    info.isSelected = false
                }
            }

            val cacheFile: File = File(context.filesDir, cachePath)
            if (!cacheFile.exists()) {
                FFLog.w(TAG, "getCompressedImage ${cacheFile.name} is not exists!")
            } else {
                // Step 1: 获取原始图片的尺寸
                val options = BitmapFactory.Options().apply {
                    // 设置为仅解码图片尺寸，不加载到内存
                    inJustDecodeBounds = true
                }

                // 解码图片尺寸
                cacheFile.inputStream().use {
                    // This pass reads only the size. The stream is consumed by it, so a second
                    // stream is opened below for the real decode.
                    BitmapFactory.decodeStream(it, null, options)
                }

                val bitmap = cacheFile.inputStream().use {
                    // Step 2: 计算所需的采样率
                    val originalWidth = options.outWidth
                    val originalHeight = options.outHeight
                    // A width or height of -1 means the bounds decode failed, and the bitmap is
                    // null.
                    if (originalWidth == -1 || originalHeight == -1) {
                        null
                    } else {
                        // inSampleSize is the smallest power of two not below the longest side
                        // divided by 3648. For example, 8000 x 6000 gives 2.19, so 1 becomes 2,
                        // then 4, and the bitmap decodes at 2000 x 1500.
                        val scale = (if (originalWidth > originalHeight) originalWidth else originalHeight) / 3648.0
                        var inSampleSize = 1
                        while (inSampleSize < scale) {
                            inSampleSize *= 2
                        }
                        // 设置压缩比例
                        val decodeOptions = BitmapFactory.Options().apply {
                            this.inSampleSize = inSampleSize
                        }

                        // Rotation is (orientation - 1) times 90 degrees: 1 gives 0, 2 gives 90, 3
                        // gives 180 and 4 gives 270.
                        BitmapFactory.decodeStream(it, null, decodeOptions)?.let { decoded ->
                            decoded.rotate((imageInfo.orientation - 1) * 90)
                        }
                    }
                }
                val bytes = bitmap?.toByteArray()
                compressedImageBytes = bytes
                if (bytes == null) {
                    FFLog.w(TAG, "getCompressedImage ${cacheFile.name} decodeStream failed")
                } else {
                    // Saved to the file cache and the memory cache under the same key, so getImage
                    // and loadImage can find it later.
                    fileCache.saveBitmap(getImageKey(info), bitmap!!, bytes.size)
                    imageCache.put(getImageKey(info), bytes)
                }
            }
            FFLog.d(TAG, "getCompressedImage(${getImageKey(info)}) ${compressedImageBytes != null}")
        }

        return compressedImageBytes
    }

    // 从文件缓存加载图片
    suspend fun loadImage(key: String): ByteArray? {
        // Reads the disk cache and, on a hit, copies the bytes into the memory cache so the next
        // getImage succeeds.
        val imageBytes = fileCache.loadImage(key)
        if (imageBytes != null) {
            imageCache.put(key, imageBytes)
        }
        FFLog.d(TAG, "loadImage($key) ${imageBytes != null}")
        return imageBytes
    }

    // 下载缩略图并更新图片信息
    private suspend fun downloadThumbnailAndUpdateInfoImpl(info: BitmapInfo): ByteArray? {
        // The caller must hold the mutex or be the batch that already holds it. onLoaded brackets
        // the work: false at the start, true on every exit.
        FFLog.d(TAG, "downloadThumbnailAndUpdateInfo(${info.handle}, ${info.key})")
        info.onLoaded?.invoke(false)
        val result = downloadRepository.getImageInfo(info.handle)
        var thumbnail: ByteArray? = null
        // On failure the item is marked as an error and deselected. Because onFailure is inline,
        // the return inside it leaves the whole function with null and skips the determination
        // step below.
        result.onFailure {
            FFLog.w(TAG, "getImageInfo(${info.handle} error")
            info.isError = true
            info.isSelected = false
            info.onLoaded?.invoke(true)
            return null
        }.onSuccess {
            info.isError = false
            // Merges the fetched info into the item before the caches are checked.
            info.update(it)
            // get thumbnail
            if (thumbnail == null) {
                // Lookup order is memory, then the file cache (a hit there is copied into memory),
                // then the camera, using the thumbnail size from the fetched info.
                thumbnail = imageCache.get(info.key) ?: (fileCache.loadImage(info.key)?.also {
                    imageCache.put(info.key, it)
                })
                if (thumbnail == null) {
                    val imageThumbnail =
                        downloadRepository.getImageThumbnail(
                            info.handle,
                            it.dataSizeThumbnail
                        ).getOrNull()
                    thumbnail = if (imageThumbnail != null) {
                        // Orientation-4 thumbnails are decoded and passed through rotate before
                        // re-encoding; others are stored as received. A failed decode leaves the
                        // thumbnail null.
                        if (it.orientation == 4) {
                            BitmapFactory.decodeByteArray(
                                imageThumbnail,
                                0,
                                imageThumbnail.size
                            )?.let {
                                it.rotate().toByteArray()
                            }
                        } else {
                            imageThumbnail
                        }
                    } else {
                        null
                    }?.also {
                        // Any thumbnail obtained from the camera is written to both caches under
                        // the item key.
                        imageCache.put(info.key, it)
                        FFLog.d(TAG, "putImage(${info.handle}, ${info.key}")
                        fileCache.saveThumbnail(info.key, it)
                    }
                }
            }
        }
        // isDownloaded is recomputed from the gallery table after each successful fetch. The first
        // time an item becomes determined, it is deselected if it is already in the gallery, so
        // earlier saves are not downloaded twice.
        info.isDownloaded = dataRepository.localDb.getGalleryByKey(info.key).isNotEmpty()
        if (!info.isDetermined) {
            info.isDetermined = true
            if (info.isSelected && info.isDownloaded) {
                info.isSelected = false
            }
        }
        info.onLoaded?.invoke(true)
        return thumbnail
    }

    fun clearFileCache(context: Context) {
        // Resets the disk cache rooted at the app's cacheDir; the memory cache is left as it is.
        fileCache.reset(context.cacheDir)
    }

    private suspend fun downloadImage(
        handle: Int,
        saveImage: suspend (info: ImageInfo, filePath: String) -> Unit,
    ): ResultCode = withContext(Dispatchers.IO) {
        // Suspends until DownloadResultHandler resumes the continuation, which receives the start
        // time and saveImage for storing the file. Because the wait is cancellable, cancelling the
        // batch also ends it.
        suspendCancellableCoroutine { continuation ->
            FFLog.d(TAG, "FFSdkWrapperAndroidManager.startImageDownload($handle)")
            val lastPercentTime = System.currentTimeMillis()
            FFSdkWrapperAndroidManager.startImageDownload(
                handle,
                DownloadResultHandler(this@ConnectViewModel , handle , lastPercentTime , continuation , saveImage),
            )
        }
    }

    internal suspend fun saveImage(
        cameraId: Int,
        cameraModel: String,
        filePath: String,
        info: ImageInfo,
        dataPath: String,
        thumbnail: ByteArray,
        mediaType: Int
    ) {
        // Inserts one gallery row. The file name comes from the path, the capture time falls back
        // to the current time when missing, and type and scale type are derived from the info. The
        // key is the capture time and internal name joined by an underscore; the remaining literal
        // fields are the same for every insert.
        setGallery(
            dataRepository.localDb,
            GalleryWithThumbnail(
                0,
                cameraId,
                File(filePath).name,
                captureDateTimeOrNow(info.strCaptureDateTime),
                getGalleryType(info.hFFiletype),
                dataPath,
                thumbnail,
                filePath,
                "",
                info.orientation,
                getGalleryScaleType(info.pixelWidth, info.pixelHeight).value,
                "${info.strCaptureDateTime}_${info.strInternalName}",
                0,
                info.pixelWidth,
                info.pixelHeight,
                info.pixelWidthThumbnail,
                info.pixelHeightThumbnail,
                cameraModel,
                mediaType,
                1
            )
        )
    }

    private fun isSpaceAvailable(context: Context, dataSize: Long, isInternal : Boolean): Boolean {
        // Needs strictly more free bytes in filesDir than the item size. Then, by the repository's
        // figure, it needs more than twice the size for internal storage, or more than the size
        // otherwise. For example, a 100 MB item with 150 MB reported for internal storage fails,
        // because 150 is not above 200.
        var usableSpace = context.filesDir.usableSpace
        if (usableSpace <= dataSize) {
            FFLog.i(TAG, "usableSpace $usableSpace <= dataSize $dataSize, break")
            return false
        }

        var availableBytes = downloadRepository.getAvailableBytes(context , isInternal)
        if (isInternal) {
            if (availableBytes <= dataSize * 2) {
                FFLog.i(TAG, "availableBytes $availableBytes <= dataSize $dataSize * 2, break")
                return false
            }
        } else {
            if (availableBytes <= dataSize) {
                FFLog.i(TAG, "availableBytes $availableBytes <= dataSize $dataSize, break")
                return false
            }
        }
        return true
    }
}
