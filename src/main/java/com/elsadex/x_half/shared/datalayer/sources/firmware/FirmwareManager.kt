/*
 * Downloads firmware images into the app's private files directory. It also keeps a local database
 * of firmware entries from a remote JSON list and sends a downloaded image to the connected
 * camera. A refresh fetches the list, rewrites the database and deletes an older download when the
 * connected camera's listed version differs from the last downloaded one. startDownloadFirmware
 * stores the connected camera's database entry in localSettings as
 * lastDownLoadFirmwareVersionInfo. Cancel, delete and startTransferFirmware all read that record,
 * so a download must come before a transfer. Progress, errors and transfer state reach the caller
 * only through the lambdas passed in.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.elsadex.x_half.shared.datalayer.sources.localsettings.AppSettings
import com.elsadex.x_half.shared.extension.networkEnabled
import com.elsadex.x_half.shared.logic.wrapper.common.FirmwareUpdateState
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.updateFWUpdateInfo
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.deleteFWInfo
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.setFWUpdateInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mylocal.db.LocalDb
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray

/**
 * localSettings and localDb are assigned from outside after construction. While either is null,
 * every step that uses it is skipped silently rather than failing.
 */
class FirmwareManager(private val context: Context) {
    /**
     * A single Job parents all launched work. The refresh itself switches to the IO dispatcher for
     * its blocking reads.
     */
    private val coroutineScope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Holds the running refresh so that the next checkFirmwareInfo call can cancel it first.
     */
    private var periodicJob: Job? = null
    /**
     * Shared between the download callbacks and cancelDownloadFirmware. It is set to null when a
     * download ends or is cancelled, so cancelling an idle manager cancels nothing.
     */
    private var currentCall: Call? = null
    var localSettings: AppSettings? = null
    var localDb: LocalDb? = null

    /**
     * Checks only that a file named after the URL's last path segment exists; size and hash are
     * not compared.
     */
    fun isFirmwareDownloaded(url: String): Boolean {
        val filePath = getFilePath(url)
        return fileExists(filePath)
    }

    /**
     * Returns as soon as the request is queued. OkHttp runs the callback on a background thread,
     * so every lambda passed here is called from that thread, not from the main thread.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun startDownloadFirmware(
        url: String,
        version: String,
        onDownloadFirmwareSaveFailed: () -> Unit,
        onDownloadFailed: () -> Unit,
        onDownloadSystemErrorFailed: () -> Unit,
        onUpdateDownloadInfo: (DownLoadInfo) -> Unit,
        onUpdateDownloadResponseCode: (Int) -> Unit
    ) {
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()
        val connectCameraName = getConnectDeviceName()
        val fwUpdateInfo = localDb?.let { dbInfo ->
            getFWUpdateInfo(dbInfo, connectCameraName)
        }
        // The connected camera's entry is stored before the request starts, so
        // cancelDownloadFirmware and startTransferFirmware can find its URL, file name and size.
        // Without an entry the previous record stays unchanged.
        if (fwUpdateInfo != null) {
            localSettings?.lastDownLoadFirmwareVersionInfo = FirmwareVersionInfo(
                productName = fwUpdateInfo.productname,
                fileName = fwUpdateInfo.filename,
                version = fwUpdateInfo.version,
                fileSize = fwUpdateInfo.size.toUInt(),
                shaHash = fwUpdateInfo.sha,
                url = fwUpdateInfo.url,
                fwUpdateInfo = fwUpdateInfo.information_en
            )
        }

        currentCall = client.newCall(request)

        currentCall?.enqueue(object : Callback {

            // A failure caused by cancelDownloadFirmware is reported to no one; any other network
            // failure calls onDownloadFailed.
            override fun onFailure(call: Call, e: IOException) {
                currentCall = null
                if (!call.isCanceled()) {
                    onDownloadFailed()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // For an HTTP error status the code is passed on first, then the failure. No file
                // is created in this case.
                if (!response.isSuccessful) {
                    onUpdateDownloadResponseCode(response.code)
                    onDownloadFailed()
                    return
                }

                // Names the file the same way getFilePath does, so the file written here is the
                // one checked after the download.
                val fileName = url.substring(url.lastIndexOf('/') + 1)
                val file = File(context.filesDir, fileName)
                // Becomes -1 when the server sends no usable Content-Length, which also turns off
                // the size check below.
                val totalByteLength =
                    response.header("Content-Length")?.toLongOrNull() ?: -1
                response.body?.byteStream()?.use { inputStream ->
                    FileOutputStream(file).use { outputStream ->
                        val buffer = ByteArray(4096)
                        var bytesRead: Int
                        var totalBytesRead: Long = 0

                        // A read that breaks off (the connection drops) ends the download as failed.
                        val readFailed = try {
                            // Each chunk of up to 4096 bytes is written, then reported in whole
                            // megabytes by integer division. For example, 5,500,000 of 12,000,000
                            // bytes gives 5 of 11. With a length of -1 the total shows as 0.
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                localSettings?.isDownloading = true
                                outputStream.write(buffer, 0, bytesRead)
                                totalBytesRead += bytesRead
                                val downloadInfo =
                                    DownLoadInfo(
                                        false,
                                        (totalBytesRead.toInt() / (1024 * 1024)),
                                        (totalByteLength.toInt() / (1024 * 1024))
                                    )
                                onUpdateDownloadInfo(downloadInfo)
                            }
                            false
                        } catch (e: IOException) {
                            true
                        }
                        currentCall = null
                        // Cleared on both the success and failure paths, before any callback runs.
                        localSettings?.isDownloading = false
                        if (readFailed) {
                            // Removes the partial file so that isFirmwareDownloaded does not
                            // report it as present.
                            file.delete()
                            if (!call.isCanceled()) {
                                onDownloadFailed()
                            }
                            return
                        }

                        // The byte count must equal Content-Length exactly. For example,
                        // 11,999,000 bytes read against 12,000,000 announced deletes the file and
                        // reports a system error rather than a plain download failure.
                        if (totalBytesRead != totalByteLength && totalByteLength != -1L) {
                            FFLog.e(
                                "DownloadError",
                                "Downloaded file size does not match expected content length."
                            )
                            file.delete()
                            onDownloadSystemErrorFailed()
                            return
                        } else {
                            // This last report has the finished flag set to true; every progress
                            // report before it had false.
                            val downloadInfo =
                                DownLoadInfo(
                                    true,
                                    (totalBytesRead.toInt() / (1024 * 1024)),
                                    (totalByteLength.toInt() / (1024 * 1024))
                                )
                            onUpdateDownloadInfo(downloadInfo)
                        }

                        val filePath = getFilePath(url)
                        // Deletion is scheduled only for a file confirmed on disk; otherwise the
                        // save is reported as failed.
                        if (fileExists(filePath)) {
                            val inputData =
                                Data.Builder()
                                    .putString("filePath", filePath)
                                    .build()

                            // Remove the downloaded file again after three days
                            val deleteFileWorkRequest =
                                OneTimeWorkRequestBuilder<DeleteFileWorker>()
                                    .setInitialDelay(
                                        259200000L,
                                        TimeUnit.MILLISECONDS
                                    )
                                    .setInputData(inputData)
                                    .build()
                            // Each successful download queues its own delayed deletion request for
                            // the absolute path.
                            WorkManager.getInstance(context).enqueue(deleteFileWorkRequest)
                        } else {
                            onDownloadFirmwareSaveFailed()
                            return
                        }
                    }
                }
            }
        })
    }

    /**
     * Cancelling makes the pending callback skip its failure report. The file named by the stored
     * record is deleted even if it is only partly written.
     */
    fun cancelDownloadFirmware() {
        currentCall?.run {
            cancel()
        }
        localSettings?.isDownloading = false
        localSettings?.lastDownLoadFirmwareVersionInfo?.url?.let { url ->
            val filePath = getFilePath(url)
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }
        currentCall = null
    }

    /**
     * Runs later under WorkManager with the absolute path in the input key "filePath". It returns
     * success only when the file still existed. A missing key or an already removed file returns
     * failure, and WorkManager does not retry a failed result.
     */
    class DeleteFileWorker(context: Context, workerParams: WorkerParameters) :
        Worker(context, workerParams) {
        override fun doWork(): Result {
            val filePath = inputData.getString("filePath")
            val file = filePath?.let { File(it) }
            file?.run {
                if (exists()) {
                    delete()
                    return Result.success()
                } else {
                    return Result.failure()
                }
            }
            return Result.failure()
        }
    }

    /**
     * The name is everything after the last '/', so "a/b/fw.bin" gives "fw.bin". A URL without '/'
     * is used whole, since lastIndexOf returns -1 and the substring starts at 0.
     */
    private fun getFilePath(url: String): String {
        val fileName = url.substring(url.lastIndexOf('/') + 1)
        val file = File(context.filesDir, fileName)
        return file.absolutePath
    }

    private fun fileExists(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists()
    }

    /**
     * Requests cancellation of the previous refresh job, then launches the next one on the IO
     * dispatcher, where the blocking network reads run.
     */
    fun checkFirmwareInfo(
        deleteFileFailed: () -> Unit,
        isBleConnected: Boolean,
        screenFrom: String
    ) {
        periodicJob?.cancel()
        periodicJob = coroutineScope.launch(Dispatchers.IO) {
            updateFirmwareInfo(deleteFileFailed, isBleConnected, screenFrom)
        }
    }

    /**
     * The steps run in order and stop at the first that fails: no network, the list not fetched or
     * not parsed, or no entry whose product name equals the connected camera's. Only after all of
     * these succeed are listeners told (when BLE is connected) and the older download checked.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun updateFirmwareInfo(onFirmwareDelete: () -> Unit, isBleConnected: Boolean, startScreen: String) {
        if (!context.networkEnabled()) return
        if (!updateFirmwareInfoFromService(startScreen)) return
        val versionInfo = getFirmwareInfoByCameraName(getConnectDeviceName(), startScreen) ?: return
        if (isBleConnected) {
            FFSdkWrapperAndroidManager.kmp.navigation.events.updateFWUpdateInfo(BleConnectResult.BLE_CONNECTED)
        }

        val newVersion = versionInfo.version
        val oldVersion = localSettings?.lastDownLoadFirmwareVersionInfo?.version
        // A different listed version means the earlier download is out of date, so its file is
        // deleted. If no download was ever recorded, oldVersion is null, so the versions differ
        // but there is no URL and nothing is deleted.
        if (newVersion != oldVersion) {
            localSettings?.lastDownLoadFirmwareVersionInfo?.url?.let { url ->
                val filePath = getFilePath(url)
                val file = File(filePath)
                if (file.exists()) {
                    try {
                        // onFirmwareDelete fires only when delete returns false, not when the file
                        // is already missing.
                        if (!file.delete()) {
                            // Failed to delete the file
                            onFirmwareDelete()
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    // The stored firmware entries were refreshed above and are kept
                }
            }
        }
    }

    /**
     * All stored entries are removed before the new ones are inserted, so the database mirrors the
     * latest list. Missing JSON keys become "" or 0 through optString and optInt. Returns false
     * for an empty response or any parse error.
     */
    private fun updateFirmwareInfoFromService(startScreen: String): Boolean {
        val jsonBuffer = getServiceInfoBuffer(startScreen)
        if (jsonBuffer.isNotEmpty()) {
            try {
                val jsonArray = JSONArray(jsonBuffer)
                val arrayLength = jsonArray.length()
                localDb?.let {
                    deleteFWInfo(it)
                }

                for (i in 0 until arrayLength) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val model = jsonObject.optString(FirmInfoItems.PRODUCT_NAME.value)
                    val filename = jsonObject.optString(FirmInfoItems.FILE_NAME.value)
                    val version = jsonObject.optString(FirmInfoItems.FW_VERSION.value)
                    val size = jsonObject.optInt(FirmInfoItems.FILE_SIZE.value)
                    val sha = jsonObject.optString(FirmInfoItems.SHA_HASH.value)
                    val url = jsonObject.optString(FirmInfoItems.URL.value)
                    val informationJa = jsonObject.optString(FirmInfoItems.UPDATE_INFO_JA.value)
                    val informationEn = jsonObject.optString(FirmInfoItems.UPDATE_INFO_EN.value)

                    localDb?.let {
                        setFWUpdateInfo(
                            it,
                            version,
                            model,
                            filename,
                            size,
                            sha,
                            url,
                            informationJa,
                            informationEn
                        )
                    }
                }
                return true
            } catch (e: Exception) {
                FFLog.w("FirmwareManager.android", "setFWUpdateInfo failed: $e")
                return false
            }
        } else {
            return false
        }
    }

    /**
     * Fetches the list again rather than reading the database. It returns the first entry whose
     * product name matches exactly, or null when the fetch fails, nothing matches or parsing
     * throws.
     */
    private fun getFirmwareInfoByCameraName(
        cameraName: String,
        startScreen: String
    ): FirmwareVersionInfo? {
        val jsonBuffer = getServiceInfoBuffer(startScreen)
        if (jsonBuffer.isNotEmpty()) {
            try {
                val jsonArray = JSONArray(jsonBuffer)
                val arrayLength = jsonArray.length()

                for (i in 0 until arrayLength) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val productName = jsonObject.optString(FirmInfoItems.PRODUCT_NAME.value)
                    if (productName == cameraName) {
                        val fileName = jsonObject.optString(FirmInfoItems.FILE_NAME.value)
                        val version = jsonObject.optString(FirmInfoItems.FW_VERSION.value)
                        val fileSize = jsonObject.optInt(FirmInfoItems.FILE_SIZE.value)
                        val fileHash = jsonObject.optString(FirmInfoItems.SHA_HASH.value)
                        val url = jsonObject.optString(FirmInfoItems.URL.value)
                        val informationEn =
                            jsonObject.optString(FirmInfoItems.UPDATE_INFO_EN.value)

                        return FirmwareVersionInfo(
                            productName = productName,
                            fileName = fileName,
                            version = version,
                            fileSize = fileSize.toUInt(),
                            shaHash = fileHash,
                            url = url,
                            fwUpdateInfo = informationEn
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Blocking read with 30-second connect and read timeouts, so it must run off the main thread.
     * Success clears the shared getUpdateFirmwareInfoFail flag. Each failure kind stores its own
     * code with the screen name and returns "", which both callers treat as failure. The three
     * specific exceptions are subclasses of IOException, so they must be caught before it.
     */
    private fun getServiceInfoBuffer(startScreen: String): String {
        return try {
            val url = URL(firmwareInfoUrl)
            val urlConnection = url.openConnection()
            urlConnection.connectTimeout = 30000
            urlConnection.readTimeout = 30000
            val buffer = urlConnection.inputStream.use { inputStream ->
                val reader = InputStreamReader(inputStream, Charsets.UTF_8)
                reader.buffered().readText()
            }
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.getUpdateFirmwareInfoFail = false
            buffer
        } catch (e: UnknownHostException) {
            handleServiceInfoException(startScreen, "001", e)
            ""
        } catch (e: ConnectException) {
            handleServiceInfoException(startScreen, "002", e)
            ""
        } catch (e: SocketTimeoutException) {
            handleServiceInfoException(startScreen, "003", e)
            ""
        } catch (e: IOException) {
            handleServiceInfoException(startScreen, "004", e)
            ""
        }
    }

    companion object {
        /** The firmware information file; the system property xhalf.firmware.url points it elsewhere. */
        val firmwareInfoUrl: String
            get() = System.getProperty("xhalf.firmware.url") ?: "https://fw.example/camera_fw/camera_fw_info.json"

        /**
         * Writes to the settings held by the SDK manager's data repository, not to this instance's
         * localSettings field. The error-screen data is therefore stored even when that field is
         * null.
         */
        private fun handleServiceInfoException(
            startScreen: String,
            exception: String,
            e: Exception
        ) {
            val localSettings = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings
            localSettings.systemError1022ScreenFrom = startScreen
            localSettings.systemError1022Exception = exception
            localSettings.getUpdateFirmwareInfoFail = true
            FFLog.w("FirmwareManager.android", "get firmware failed: $e")
        }
    }

    /**
     * Deletes only the file of the last recorded download; the record itself and the database
     * entries remain.
     */
    fun deleteDownloadFile() {
        localSettings?.lastDownLoadFirmwareVersionInfo?.url?.let { url ->
            val filePath = getFilePath(url)
            val file = File(filePath)
            if (file.exists()) {
                // Attempt to delete the file
                file.delete()
            }
        }
    }

    fun deleteFirmwareInfo() {
        localDb?.let {
            deleteFWInfo(it)
        }
    }

    /**
     * Asks the camera on IO up to five times in total and returns the first non-empty version, or
     * "" after the fifth empty answer. It waits one second after every empty answer, including the
     * last one before giving up.
     */
    suspend fun getConnectDeviceVersion(): String {
        val FIRST_ATTEMPT = 1
        val MAX_ATTEMPTS = 5
        val DELAY_BEFORE_RETRY_MS = 1000L
        var attempts = FIRST_ATTEMPT
        var cameraFWVersion =
            withContext(Dispatchers.IO ) {
                FFSdkWrapperAndroidManager.getCameraFWVersion()
            }

        while (true) {
            FFLog.d("FetchCameraFWVersionWithRetry", "attempts : $attempts  cameraFWVersion : $cameraFWVersion")
            if (cameraFWVersion.isEmpty()) {
                delay(DELAY_BEFORE_RETRY_MS)
            }
            // With attempts starting at 1, answers at attempts 1 to 4 can trigger a new request.
            // At attempt 5 the loop breaks whatever the answer.
            if (cameraFWVersion.isEmpty() && attempts < MAX_ATTEMPTS) {
                attempts++
                cameraFWVersion = withContext(Dispatchers.IO ) {
                    FFSdkWrapperAndroidManager.getCameraFWVersion()
                }
            } else {
                break
            }
        }

        return cameraFWVersion
    }

    fun getConnectDeviceName(): String {
        return FFSdkWrapperAndroidManager.getCameraProductName()
    }

    /**
     * Returns the Japanese notes when the residence country is Japan, otherwise the English ones.
     * Returns null when no database is set or the connected camera has no stored entry.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    @SuppressLint("NewApi")
    fun getUpdateInfo(): String? {
        val connectCameraName = getConnectDeviceName()
        return if (localSettings?.residenceCountry == Country.Japan) {
            localDb?.let { dbInfo ->
                getFWUpdateInfo(dbInfo, connectCameraName)
            }?.information_jp
        } else {
            localDb?.let { dbInfo ->
                getFWUpdateInfo(dbInfo, connectCameraName)
            }?.information_en
        }
    }

    /**
     * Reads the version from the connected camera's stored entry, so it reflects the last refresh
     * of the list, not the camera itself.
     */
    fun getUpdateVersionInfo(): String? {
        val connectCameraName = getConnectDeviceName()
        return localDb?.let { dbInfo ->
            getFWUpdateInfo(dbInfo, connectCameraName)
        }?.version
    }

    /**
     * Does nothing unless a download was recorded earlier. Sizes reach the callback in whole
     * megabytes: 3,000,000 of 12,000,000 bytes gives 2 of 11. The state is passed as its ordinal,
     * so reordering FirmwareUpdateState changes the numbers listeners receive.
     */
    @SuppressLint("NewApi")
    fun startTransferFirmware(
        onWlanConnectPage: () -> Unit,
        onUpdateTransferInfo: (TransferInfo) -> Unit
    ) {
        val firmwareInfo = localSettings?.lastDownLoadFirmwareVersionInfo ?: return
        FFSdkWrapperAndroidManager.handleFirmwareUpdate(
            firmwareInfo.productName,
            firmwareInfo.fileName,
            firmwareInfo.fileSize,
            firmwareInfo.version
        ) { state, transferSize ->
            val transferInfo =
                TransferInfo(
                    state.ordinal,
                    transferSize.toInt() / (1024 * 1024),
                    firmwareInfo.fileSize.toInt() / (1024 * 1024)
                )
            onUpdateTransferInfo(transferInfo)
            FFLog.d("startTransferFirmware", "state.ordinal${state.ordinal}")
            // Waiting for WLAN sends the caller to the connect page. Completion stores today's
            // date in ISO form (yyyy-MM-dd) and the version of the recorded download.
            if (state == FirmwareUpdateState.WAITING_WLAN_CONNECTION) {
                onWlanConnectPage()
            } else if (state == FirmwareUpdateState.COMPLETE) {
                FFLog.d("startTransferFirmware", "FirmwareUpdateState.COMPLETE")
                localSettings?. firmwareUpdateFinishDate = LocalDate.now().toString()
                localSettings?. apply {
                    firmwareUpdateFinishVersion =
                        localSettings?.lastDownLoadFirmwareVersionInfo?.version.toString()
                }
            } else {
                FFLog.d("startTransferFirmware", state.name)
            }
        }
    }

    /**
     * Hands stopping over to the SDK manager; no local state or file is changed here.
     */
    fun stopTransferFirmware() {
        FFSdkWrapperAndroidManager.stopFirmwareUpdate()
    }
}
