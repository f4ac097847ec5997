/*
 * Drives the transfer of film rolls from a connected camera into local storage and the app's photo
 * database, exposing the progress as Compose state for the screens. getFilmList first fetches the
 * roll list and then the details of each roll, while startTransmit walks the selected rolls in
 * order: finalize (if needed), then prepare the image handles, then downloadFilm, which calls
 * download and saveToGallery for each handle. The SDK callbacks are turned into suspension through
 * suspendCancellableCoroutine, callbackFlow and Ref holders. Every file saved is recorded in lists
 * guarded by one Mutex, so that clear can roll back a failed or cancelled transfer. Only one job
 * runs at a time, because each entry point cancels the previous job first.
 */
package viewmodel

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.functions.getLastCamera
import com.elsadex.x_half.shared.logic.util.StorageUtil
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteAlbumById
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteGalleryByPath
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAlbumByAlbumName
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery

import data.DownloadRepository

import java.io.File
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import mylocal.db.LocalDb

import unnamed.FolderNameUtil
import unnamed.getGalleryScaleType

import util.GalleryType
import util.captureDateTimeOrNow

/**
 * Holds both the roll list and the transfer state. The popup, the UI state, and the counters sent
 * to postHogUtil are shared by the list loading, the transfer loop and the per-image download.
 */
class FilmTransmitViewModel : ViewModel() {
    internal val dataRepository: Repository by lazy { DataRepositoryProvider() }
    /**
     * DownloadRepository is used both as a source of system errors and as the path for thumbnails
     * and image downloads.
     */
    private val repository = DownloadRepository

    /**
     * This is a Compose state holder, so the screens recompose when a system error description
     * arrives. download also sets it to "4" directly.
     */
    var systemErrorDesc by mutableStateOf("")
    /**
     * This is a plain field rather than Compose state, so a change here only takes effect on
     * screens that read it later.
     */
    var currentScreenId: String = "107"

    /**
     * Collects system errors for the whole life of the ViewModel. Each error opens the system
     * error dialog and selects a screen id from the description; for example "4" gives "130", and
     * any unlisted value falls back to "116".
     */
    init {
        viewModelScope.launch {
            repository.systemError.collect {
                systemErrorDesc = it
                popupUiState = PopupUiState.SystemErrorDialog
                currentScreenId = when (systemErrorDesc) {
                    "1" -> "116"
                    "2" -> "117"
                    "3" -> "118"
                    "4" -> "130"
                    else -> "116"
                }
            }
        }
    }

    var isCompleted by mutableStateOf(false)
        internal set
    /**
     * Every dialog is shown by assigning one of these states. Most dialog callbacks reset it to
     * None before they act, so at most one popup is active at a time.
     */
    var popupUiState by mutableStateOf<PopupUiState>(PopupUiState.None)
        internal set
    var filmTransmitUiState by mutableStateOf<FilmTransmitUiState>(FilmTransmitUiState.Idle)
        internal set
    /**
     * This holds the rolls handed over by readyToTransmit. prepare reads its size as the total
     * count it shows.
     */
    var films by mutableStateOf(listOf<FilmInfo>())
        private set
    /**
     * getFilmList clears this list, and the detail loop picks rolls from it by status.
     */
    var filmInfoList by mutableStateOf<List<FilmInfo>>(listOf())
        internal set
    var filmUiState by mutableStateOf(FilmUiState.INIT)
        internal set

    /**
     * This is the single running job for list loading or for transfer. getFilmList, startTransmit,
     * stopGetFilmList and stopTransmit all cancel it before replacing it.
     */
    private var job:Job? = null
    /**
     * Holds (content URI, file path) pairs saved for rolls not yet marked DOWNLOADED. It is reset
     * for each roll and changed only under mutex.
     */
    internal val downloadedFileList = mutableListOf<Pair<String, String>>()
    internal val downloadedAlbumList = mutableListOf<String>()
    /**
     * Holds every (URI, path) pair saved for the current roll. clear uses it to delete both the
     * MediaStore entries and the gallery rows after a failure.
     */
    internal val fileList = mutableListOf<Pair<String, String>>()
    internal val albumList = mutableListOf<String>()
    /**
     * The mutex guards the four lists above. Because Mutex is not reentrant, clear must never be
     * called while download or startTransmit already holds it.
     */
    private val mutex = Mutex()
    /**
     * Allocates a 10 MiB buffer (10 × 1024 × 1024 = 10,485,760 bytes) once, when the ViewModel is
     * created.
     */
    internal val convertedImageBuffer = ByteArray(1024 * 1024 * 10)
    /**
     * startTransmit resets these totals, and they are passed to postHogUtil on every exit path.
     */
    internal var totalTransferTime = 0L
    internal var totalSaveTime = 0L
    internal var totalSize = 0L
    /**
     * onStart and onStop toggle this flag. The general error dialog reads it to decide whether
     * dismissing should also reset the screen and the transfer target.
     */
    private var isForeground = true
    /**
     * This is true only when the current roll is SHOOTING and the media is not protected, which is
     * the only case that runs finalize.
     */
    private var isFinalizeExecute = false
    /**
     * Each transfer, and each roll, resets these values to 2. download sets filmTransferResult to
     * 1 on failure, and the success report sends 0 instead.
     */
    internal var finalizeResult = 2
    internal var filmTransferResult = 2
    /**
     * Keyed by the simulation name, this map adds up the handle count of each roll. startTransmit
     * seeds a missing key with 0.
     */
    internal val totalCountMap = mutableMapOf<String, Int>()
    /**
     * Holds the simulation name of the roll being transferred. prepare reads it later to choose
     * the totalCountMap key.
     */
    internal var simulation = ""
    /**
     * This is reset to 1 for each transfer. download sets it to 2 when saving fails or storage is
     * unavailable, to 3 on an SDK timeout, and to 1 on other errors.
     */
    internal var errorCode = 1

    fun onStart() {
        FFLog.d("FilmTransmitViewModel", "onStart")
        isForeground = true
    }

    /**
     * Going to the background while Transmitting triggers the state's start action. The only start
     * action shown here is NoOpAction, which every Transmitting copy keeps.
     */
    fun onStop() {
        FFLog.d("FilmTransmitViewModel", "onStop")
        isForeground = false
        if (filmTransmitUiState is FilmTransmitUiState.Transmitting) {
            (filmTransmitUiState as FilmTransmitUiState.Transmitting).start()
        }
    }

    /**
     * Returns the roll list screen to its first state, without touching the transfer state or the
     * running job.
     */
    fun initFilmUiState() {
        isCompleted = false
        popupUiState = PopupUiState.None
        filmUiState = FilmUiState.INIT
    }

    /**
     * Resets the popup and the transfer state before a new selection is shown. The list stored
     * here sets the total shown during prepare.
     */
    fun readyToTransmit(films: List<FilmInfo>) {
        popupUiState = PopupUiState.None
        filmTransmitUiState = FilmTransmitUiState.Init
        this.films = films
    }

    /**
     * Cancelling here ends both suspensions in getFilmList, because suspendCancellableCoroutine
     * resumes with cancellation.
     */
    fun stopGetFilmList() {
        FFLog.d("FilmTransmitViewModel", "stopGetFilmList()")
        job?.cancel()
    }

    fun getFilmList() {
        FFLog.d("FilmTransmitViewModel", "getFilmList()")
        // Cancelling the previous job first keeps two loaders from writing filmInfoList at the
        // same time.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            filmUiState = FilmUiState.LOADING
            popupUiState = PopupUiState.None
            isCompleted = false
            filmInfoList = listOf()
            // Suspends until FilmListCallback resumes this continuation. The callback also
            // receives this coroutine scope.
            val allFilms = suspendCancellableCoroutine<List<Pair<String, List<FilmInfo>>>> { continuation ->
                FFSdkWrapperAndroidManager.getFilmList(FilmListCallback(this@FilmTransmitViewModel, continuation, this))
            }
            // Query details of every film still unknown, visible ones first
            do {
                // Rolls that are visible come first. When no visible roll is UNKNOWN, any UNKNOWN
                // roll is taken, and the loop ends once no roll is left UNKNOWN. FilmInfoCallback
                // must therefore move each roll out of UNKNOWN, or the same roll is queried again.
                val fInfo =
                    (filmInfoList.find { it.isShowing && it.status == FilmInfoState.UNKNOWN }
                        ?: filmInfoList.find { it.status == FilmInfoState.UNKNOWN }) ?: break
                val handle = fInfo.handle
                // Suspends until FilmInfoCallback reports whether reading the roll details
                // succeeded.
                val result = suspendCancellableCoroutine<Boolean> { continuation ->
                    FFSdkWrapperAndroidManager.getFilmInfo(handle, FilmInfoCallback(handle, this@FilmTransmitViewModel, continuation, allFilms, fInfo))
                }
                // After a failure the loop waits one second and closes any popup before it
                // retries, so a failing camera is not polled without pause.
                if (!result) {
                    delay(1000)
                    popupUiState = PopupUiState.None
                }
            } while (true)
        }
    }

    /**
     * Transfers the given rolls one after another on the IO dispatcher. A failed finalize skips
     * only that roll, a failed download ends the whole job, and a failed prepare leaves the job
     * suspended until it is cancelled. onSaveImage receives each saved frame as (handle, URI,
     * file, size, index, result).
     */
    fun startTransmit(context: Context, films: List<FilmInfo>, isMediaProtected: Boolean, doNotShowItAgain: () -> Unit,
                      getAvailableFolderName: (List<File>, String) -> String, onSaveImage: (Int, Uri, File, Int, Int, ResultCode) -> Unit) {
        FFLog.d("FilmTransmitViewModel", "startTransmit(${films.size}, $isMediaProtected)")
        popupUiState = PopupUiState.None
        isCompleted = false
        // Cancelling any list loading or earlier transfer first means the shared lists and
        // counters below belong to this run only.
        job?.cancel()
        totalTransferTime = 0L
        totalSaveTime = 0L
        totalSize = 0L
        totalCountMap.clear()
        errorCode = 1
        filmTransferResult = 2
        val transmitFilms = mutableListOf<FilmInfo>()
        val transmitSucceedFilms = mutableListOf<FilmInfo>()
        // These two lists grow as rolls are attempted and as they succeed. postHogUtil is built on
        // top of them, so every report reflects the progress made so far.
        val postHogUtil = FilmPostHogUtil(transmitFilms, transmitSucceedFilms)
        job = viewModelScope.launch(Dispatchers.IO) {
            val camera: Camera? = dataRepository.getLastCamera()
            // The model name falls back to "HF10" when no camera is stored or its name is empty.
            // The name selects the save folder in download.
            val modelName = camera?.model_name.let { if (it.isNullOrEmpty()) "HF10" else it }
            // The protected-card dialog at the end is needed only when at least one selected roll
            // has not been downloaded yet.
            val needAdvanceProtection = isMediaProtected && films.any { it.status != FilmInfoState.DOWNLOADED }
            var isFinishedSuccess = false

            films.forEachIndexed { index, fInfo ->
                isFinishedSuccess = false
                simulation = getSimulationName(fInfo.filmSet)
                // Seeds the count for this simulation with 0 without overwriting an earlier value,
                // so rolls sharing one simulation add up in prepare.
                totalCountMap[simulation] = totalCountMap[simulation] ?: 0
                FFLog.d("FilmTransmitViewModel", "transmit ${fInfo.handle} $index/${films.size}, filmCount ${fInfo.filmCount},  filmSet ${fInfo.filmSet}, ${fInfo.beginDate}-${fInfo.endDate}")
                ensureActive()
                // The per-roll lists are emptied under the mutex, so clear only ever rolls back
                // the roll that is currently being transferred.
                mutex.withLock {
                    FFLog.d("FilmTransmitViewModel", "clear downloadedFileList ${downloadedFileList.size}")
                    downloadedFileList.clear()
                    downloadedAlbumList.clear()
                    fileList.clear()
                    albumList.clear()
                }
                transmitFilms.add(fInfo)
                val uuid = generateUuidString()
                // A roll still SHOOTING is finalized only on unprotected media. On protected media
                // it is transferred without a contact sheet, and the last handle then counts as a
                // frame.
                isFinalizeExecute = fInfo.status == FilmInfoState.SHOOTING && !isMediaProtected
                val noContactSheet = fInfo.status == FilmInfoState.SHOOTING && isMediaProtected
                finalizeResult = 2
                // A failed finalize reports and moves on to the next roll, because
                // return@forEachIndexed acts as continue. isFinishedSuccess stays false for that
                // roll.
                if (isFinalizeExecute && !finalize(fInfo)) {
                    postHogUtil(isFinalizeExecute, finalizeResult,
                        filmTransferResult, totalTransferTime, totalSaveTime, totalSize, errorCode)
                    return@forEachIndexed
                }
                ensureActive()
                val handles = prepare(context, index, uuid, fInfo)
                // Prepare fails on null handles. An empty handle list is also a failure for a roll
                // that was just finalized.
                if (handles == null || (handles.isEmpty() && fInfo.status == FilmInfoState.SHOOTING && !isMediaProtected)) {
                    FFLog.w("FilmTransmitViewModel", "prepare failed ${handles?.size}")
                    postHogUtil(isFinalizeExecute, finalizeResult,
                        filmTransferResult, totalTransferTime, totalSaveTime, totalSize, errorCode)
                    popupUiState = PopupUiState.GeneralErrorDialog {
                        popupUiState = PopupUiState.None
                    }
                    // The job stays suspended behind the error dialog until stopTransmit or
                    // another entry point cancels it. invokeOnCompletion then sends the report.
                    awaitCancellation()
                }
                ensureActive()
                // download only returns false when protected storage is unavailable. Other
                // failures suspend inside download until the job is cancelled.
                if (!downloadFilm(context, modelName, uuid, fInfo, handles, isMediaProtected, noContactSheet, getAvailableFolderName, onSaveImage)) {
                    FFLog.w("FilmTransmitViewModel", "download film failed!")
                    postHogUtil(isFinalizeExecute, finalizeResult,
                        filmTransferResult, totalTransferTime, totalSaveTime, totalSize, errorCode)
                    filmTransmitUiState = FilmTransmitUiState.Finished
                    isCompleted = false
                    // Ends the whole transfer, which skips both the remaining rolls and the final
                    // report.
                    return@launch
                }
                // Marks the roll DOWNLOADED before it is closed on the camera and its album is
                // saved. Later calls to download then stop adding its files to downloadedFileList.
                fInfo.status = FilmInfoState.DOWNLOADED
                finishFilmObtaining(fInfo.handle)
                saveFilmAlbum(this@FilmTransmitViewModel, fInfo, uuid)
                isFinishedSuccess = true
                transmitSucceedFilms.add(fInfo)
                FFLog.d("FilmTransmitViewModel", "show last image 1sec")
                // Keeps the last frame of this roll on screen for one second before the next roll
                // begins.
                delay(1000L)
            }
            FFLog.d("FilmTransmitViewModel", "filmTransmitState = FilmTransmitState.Completed")
            // Only the last roll decides the outcome. For example, if roll A succeeds and roll B's
            // finalize then fails, the transfer ends as Finished with isCompleted false. An empty
            // list ends the same way.
            if (!isFinishedSuccess) {
                filmTransmitUiState = FilmTransmitUiState.Finished
                isCompleted = false
            } else {
                // On protected media the protected-card dialog comes first, and its confirm runs
                // FinishTransmitActionA. Otherwise the setting decides between a prompt, whose
                // second button stores the do-not-show choice, and finishing directly.
                if (needAdvanceProtection) {
                    popupUiState = PopupUiState.ProtectedCardDialog {
                        popupUiState = PopupUiState.None
                        FinishTransmitActionA(this@FilmTransmitViewModel)()
                    }
                } else {
                    if (dataRepository.localSettings.showDialogOnTransmitComplete) {
                        popupUiState = PopupUiState.PromptDialog(
                            action = doNotShowItAgain,
                            onConfirm = {
                                popupUiState = PopupUiState.None
                                FinishTransmitActionA(this@FilmTransmitViewModel)()
                            }
                        )
                    } else {
                        // Transmit completed
                        filmTransmitUiState = FilmTransmitUiState.Finished
                        isCompleted = true
                    }
                }
            }
            // This report runs after the loop whether or not the last roll succeeded, with 0 in
            // place of the transfer result and the error code.
            postHogUtil(isFinalizeExecute, finalizeResult,
                0, totalTransferTime, totalSaveTime, totalSize, 0)
        }.also {
            // kotlinx CancellationException is the java.util.concurrent type on the JVM, so any
            // cancellation, including the one from stopTransmit, sends a report with the fields as
            // they stand.
            it.invokeOnCompletion { cause ->
                if (cause is CancellationException) {
                    FFLog.d("FilmTransmitViewModel", "startTransmit CancellationException")
                    postHogUtil(isFinalizeExecute, finalizeResult,
                        filmTransferResult, totalTransferTime, totalSaveTime, totalSize, errorCode)
                }
            }
        }
    }

    /**
     * Cancelling the job resumes any awaitCancellation in the transfer, and the UI returns to Idle
     * straight away.
     */
    fun stopTransmit(){
        FFLog.d("FilmTransmitViewModel", "stopTransmit")
        job?.cancel()
        filmTransmitUiState = FilmTransmitUiState.Idle
    }

    /**
     * Rolls back saved images. For each pair it deletes the MediaStore entry and then the gallery
     * row for the path, and afterwards it deletes the listed albums. Both lists are emptied at the
     * end.
     */
    internal suspend fun clear(context: Context, fileList: MutableList<Pair<String, String>>, albumList: MutableList<String>) {
        FFLog.d("FilmTransmitViewModel", "clear")
        withContext(Dispatchers.IO) {
            // Holding the mutex keeps download from adding pairs while the lists are being walked
            // and cleared.
            mutex.withLock {
                fileList.forEach { (photoUri, path) ->
                    FFLog.d("FilmTransmitViewModel", "delete($photoUri), downloadedFileList ${fileList.size}")
                    // A SecurityException from the content resolver is only logged, so the gallery
                    // row is still deleted and the loop goes on.
                    try {
                        context.contentResolver.delete(Uri.parse(photoUri), null)
                    } catch (_: SecurityException) {
                        FFLog.w("FilmTransmitViewModel", "delete($photoUri) failed, downloadedFileList ${fileList.size}")
                    }
                    deleteGalleryByPath(dataRepository.localDb, path)
                }
                FFLog.d("FilmTransmitViewModel", "clear deleted downloadedFileList ${fileList.size}")
                fileList.clear()
                albumList.forEach { id ->
                    FFLog.i("FilmTransmitViewModel", "deleteAlbumById($id)")
                    deleteAlbumById(dataRepository.localDb, id)
                }
                albumList.clear()
                FFLog.d("FilmTransmitViewModel", "clear completed")
            }
        }
    }

    /**
     * This is fire-and-forget: the result code is only logged and never returned.
     */
    internal fun stopFilmFinalization(handle: Int) {
        FFLog.d("FilmTransmitViewModel", "stopFilmFinalization($handle) called.")
        FFSdkWrapperAndroidManager.stopFilmFinalization(handle) { resultCode ->
            FFLog.d("FilmTransmitViewModel", "stopFilmFinalization($handle) $resultCode")
        }
    }

    private suspend fun finishFilmObtaining(handle: Int) {
        FFLog.d("FilmTransmitViewModel", "finishFilmObtaining($handle) called.")
        FFSdkWrapperAndroidManager.finishFilmObtaining(handle, FinishObtainingCallback(handle, this))
        FFLog.d("FilmTransmitViewModel", "finishFilmObtaining($handle) finished.")
    }

    /**
     * Collects the handle lists that ImageHandlesCallback sends through the flow. The flow stays
     * open through awaitClose until the callback closes it. The method returns the last list
     * received, or null if none came.
     */
    private suspend fun getHandles(handle: Int):List<Int>? {
        var handles: List<Int>? = null
        callbackFlow {
            FFSdkWrapperAndroidManager.getFilmImageList(handle, ImageHandlesCallback(this, this@FilmTransmitViewModel))
            awaitClose {  }
        }.collect {
            handles = it
        }
        return handles
    }

    /**
     * Runs finalizeJob in a child Deferred and shows the Finalize state, whose interrupt action
     * receives the roll. The result is true only when the Deferred has completed with true; a
     * cancelled or unfinished Deferred yields false.
     */
    private suspend fun finalize(fInfo: FilmInfo): Boolean = coroutineScope {
        val finalizeJob = async { finalizeJob(this@FilmTransmitViewModel, fInfo) }
        filmTransmitUiState = FilmTransmitUiState.Finalize(false, InterruptFinalizeAction(this@FilmTransmitViewModel, fInfo))
        var isFinalized = false
        try {
            isFinalized = finalizeJob.await()
            if (!isFinalized) {
                FFLog.d("FilmTransmitViewModel", "finalizeJob.await() not completed")
            }
        } catch (_: CancellationException) {
            FFLog.d("FilmTransmitViewModel", "finalizeJob isCanceled ${finalizeJob.isCancelled}")
        }
        // After an awaited cancellation, the Deferred's completion decides the result, so a
        // cancelled finalize counts as a failure rather than being rethrown.
        return@coroutineScope if (finalizeJob.isCompleted) {
            isFinalized
        } else {
            FFLog.w("FilmTransmitViewModel", "finalizeJob not completed")
            false
        }
    }

    /**
     * Fetches the roll's handles in the background while the Preparing state is shown. The state's
     * cancel action stops the transfer and rolls back any files saved so far.
     */
    private suspend fun prepare(context: Context, index: Int, uuid: String, fInfo: FilmInfo): List<Int>? = coroutineScope {
        val getHandlesJob = async {
            val result = getHandles(fInfo.handle)?:return@async null
            // Adds this roll's handle count to its simulation's total; for example, 36 plus 37
            // handles gives 73. A key that is missing is set to 0 instead.
            totalCountMap[simulation] = totalCountMap[simulation]?.plus(result.size) ?: 0
            return@async result
        }
        // index counts the list given to startTransmit, but the total is the films property set by
        // readyToTransmit.
        filmTransmitUiState = FilmTransmitUiState.Preparing(fInfo.status, fInfo.filmSet, index, films.size) {
            stopTransmit()
            // The rollback runs in a new scope because stopTransmit has just cancelled the
            // transfer job. A child of that job would not run.
            CoroutineScope(Dispatchers.IO).launch {
                clear(context, fileList, albumList)
                FFLog.d("FilmTransmitViewModel", "prepare CancellationException")
            }
        }
        // Keeps the Preparing state visible for at least 1.5 seconds, even when the handles arrive
        // sooner.
        delay(1500)
        // A cancelled handle fetch becomes null, which startTransmit treats as a failed prepare.
        return@coroutineScope try { getHandlesJob.await() } catch (_: CancellationException) {
            FFLog.i("FilmTransmitViewModel", "getHandlesJob canceled")
            null
        }
    }

    /**
     * Downloads every handle of one roll and keeps the Transmitting state in step. Each frame gets
     * its negative preview as soon as it is saved. It returns false only when the protected
     * external storage can't be used; a failure inside download suspends instead.
     */
    private suspend fun downloadFilm(
        context: Context,
        modelName: String,
        uuid: String,
        fInfo: FilmInfo,
        handles: List<Int>,
        isMediaProtected: Boolean,
        noContactSheet: Boolean,
        getAvailableFolderName: (List<File>, String) -> String,
        onSaveImage: (Int, Uri, File, Int, Int, ResultCode) -> Unit
    ): Boolean = coroutineScope {
        // Copying to private external storage happens only on API 30 (R) and above. On older
        // versions a protected roll is saved as if unprotected.
        val needAdvanceProtection = isMediaProtected && fInfo.status != FilmInfoState.DOWNLOADED
        val availableStorage: List<File>
        val privateStorageFolderName: String?
        if (needAdvanceProtection && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            availableStorage = context.getExternalStorages().filterNotNull()
            privateStorageFolderName = getAvailableFolderName(availableStorage, modelName)
            // Having no external storage, or getting an empty folder name, aborts this roll before
            // anything is downloaded.
            if (availableStorage.isEmpty() || privateStorageFolderName.isEmpty()) {
                return@coroutineScope false
            }
        } else {
            availableStorage = listOf()
            privateStorageFolderName = null
        }
        // This local totalSize is the handle count. It shadows the byte total property, which this
        // method does not update.
        val totalSize = handles.size
        // The last handle of a finalized film is its contact sheet, which is no frame of the strip
        val frameCount = if (noContactSheet) totalSize else totalSize - 1
        // The transfer starts with current index -1 and a placeholder entry for each frame. A roll
        // that was finalized has, for example, 28 handles but 27 frames, and index 27 is the
        // contact sheet.
        filmTransmitUiState = FilmTransmitUiState.Transmitting(fInfo.filmCount, -1, List(frameCount) { TransmitImageEntity(it, null) },
            NoOpAction, InterruptTransmitAction(this@FilmTransmitViewModel, context), CancelTransmitAction(this@FilmTransmitViewModel, context))
        val imageHandles = handles.map { it.toUInt() }
        // filmSet values 12 through 15 are passed to the decoder as not colour, and every other
        // value as colour.
        val isColor = fInfo.filmSet !in 12..15
        val contactSheetThumbnail = Ref.ObjectRef<ByteArray?>()
        val thumbnails = mutableListOf<ByteArray>()
        val imageBitmaps = mutableListOf<ImageBitmap>()
        val negativeImageBitmaps = mutableListOf<ImageBitmap>()
        handles.forEachIndexed { i, handle ->
            FFLog.d("FilmTransmitViewModel", "download handle = $handle $i/$totalSize")
            // These counts are taken before the decode call, so the entry that
            // DecodeResultCallback appends for this handle is found at that index. When nothing is
            // appended, the thumbnail is null and the negative falls back to ERROR_BITMAP.
            val thumbnailCount = thumbnails.size
            val negativeCount = negativeImageBitmaps.size
            repository.getImageInfoAndThumbnail(handle, DecodeResultCallback(i, imageHandles, noContactSheet, contactSheetThumbnail,
                Ref.BooleanRef(), thumbnails, imageBitmaps, isColor, this@FilmTransmitViewModel, negativeImageBitmaps))
            // Only indices at or past frameCount are the contact sheet. With noContactSheet,
            // frameCount equals the handle count, so this is never true.
            val isContactSheet = i >= frameCount
            val negative = negativeImageBitmaps.getOrNull(negativeCount) ?: ERROR_BITMAP
            // The contact sheet uses the thumbnail captured separately, and every frame uses the
            // thumbnail appended for its own handle.
            download(
                context,
                modelName,
                fInfo,
                i,
                handle,
                GalleryType.FILM_ALBUM,
                if (isContactSheet) contactSheetThumbnail.element else thumbnails.getOrNull(thumbnailCount),
                uuid,
                onSaveImage = { folder, targetUri, file, size, resultCode ->
                    (filmTransmitUiState as? FilmTransmitUiState.Transmitting)?.takeIf { !isContactSheet }?.let { state ->
                        val images = state.transmitImages.map { if (it.index == i) TransmitImageEntity(i, negative) else it }
                        // Replaces only entry i with its negative bitmap and moves the current
                        // index to i, keeping the three actions. The contact sheet has no entry
                        // and leaves the state unchanged.
                        filmTransmitUiState = FilmTransmitUiState.Transmitting(state.size, i, images, state.start, state.interrupt, state.cancel)
                    }
                    if (needAdvanceProtection) {
                        // Only runs on the protected path, where privateStorageFolderName was set
                        // and checked to be non-empty above. The saved image is copied to external
                        // storage.
                        context.copyFromInternalToExternal(
                            availableStorage,
                            privateStorageFolderName!!,
                            targetUri,
                            folder,
                            size
                        )
                        // The internal file is deleted once it has been copied, so afterwards only
                        // the external copy remains.
                        file.delete()
                        FFLog.d("FilmTransmitViewModel", "copy $file")
                    }
                    onSaveImage(
                        handle,
                        targetUri,
                        file,
                        size,
                        i,
                        resultCode
                    )
                }
            )
        }
        // Reaching this point means every handle returned from download, since every failure there
        // suspends until the job is cancelled.
        true
    }

    /**
     * Downloads one image, saves it through StorageUtil, records it for rollback and writes its
     * gallery row. On a save failure or unavailable storage it shows the no-space dialog; on any
     * other failure it shows the general error dialog. In both cases it rolls back and then
     * suspends until cancelled.
     */
    private suspend fun download(context: Context, modelName: String, fInfo: FilmInfo, index: Int, handle: Int, type: GalleryType, data: ByteArray?, uuid: String, onSaveImage: (String, Uri, File, Int, ResultCode) -> Unit) {
        coroutineScope {
            val imageInfoRef = Ref.ObjectRef<ImageInfo>()
            val uriRef = Ref.ObjectRef<Uri?>()
            val pathRef = Ref.ObjectRef<String>()
            val folder = FolderNameUtil(modelName).getFolderName(type.value)
            // The saver lambda stores the file in the folder for this model and gallery type. An
            // empty URI string becomes a null Uri, so uriRef then stays empty.
            val result = repository.downloadImage(handle, DownloadedImageSaver(imageInfoRef, this@FilmTransmitViewModel, { fileName, filePath, mimeType, isTemporaryPath ->
                val (targetUri, file) = StorageUtil.saveImage(context, folder, fileName, filePath,
                    mimeType, isTemporaryPath, dataRepository.localSettings.saveLocationTarget)
                targetUri.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) } to file
            }, uriRef, pathRef))
            val imageInfoW: ImageInfo? = imageInfoRef.element
            val photoUri = uriRef.element?.toString().orEmpty()
            val path = pathRef.element.orEmpty()
            // The save callback runs as soon as a content URI exists, before the gallery row is
            // written, using the image's data size.
            if (photoUri.isNotEmpty()) {
                onSaveImage(folder, Uri.parse(photoUri), File(path), imageInfoW!!.dataSize.toInt(), ResultCode.RESULT_SUCCESS)
            }
            var success = false
            if (photoUri.isNotEmpty() && path.isNotEmpty()) {
                // If the job was cancelled during the download, the freshly saved MediaStore entry
                // is deleted before ensureActive throws.
                if (!isActive && photoUri.isNotEmpty()) {
                    FFLog.w("FilmTransmitViewModel", "isActive.not(), delete($photoUri), downloadedFileList.size = ${downloadedFileList.size}")
                    context.contentResolver.delete(Uri.parse(photoUri), null)
                }
                ensureActive()
                // Every saved pair goes into fileList for rollback. Only rolls not yet DOWNLOADED
                // also add to downloadedFileList.
                mutex.withLock {
                    if (fInfo.status != FilmInfoState.DOWNLOADED) {
                        if (photoUri.isNotEmpty()) {
                            downloadedFileList.add(Pair(photoUri, path))
                            FFLog.d("FilmTransmitViewModel", "add($photoUri) downloadedFileList.size = ${downloadedFileList.size}")
                        }
                    }
                    fileList.add(Pair(photoUri, path))
                }
                // A null thumbnail or an empty path makes this false, which the check below
                // reports as a save failure.
                success = saveToGallery(fInfo.handle, index, path, type, imageInfoW!!, data, uuid, photoUri, fInfo.filmCount)
                // A cancellation while the row was being written removes that row again, so no
                // gallery entry is left for a rolled-back file.
                if (!isActive && path.isNotEmpty()) deleteGalleryByPath(dataRepository.localDb, path)
            }
            ensureActive()
            // A download that succeeded but left no saved URI or gallery row also counts as a
            // no-space failure, because success stays false.
            if ((!success && result == ResultCode.RESULT_SUCCESS) || result == ResultCode.RESULT_STORAGE_NOT_AVAILABLE) {
                FFLog.w("FilmTransmitViewModel", "save image handle = $handle failed")
                filmTransferResult = 1
                errorCode = 2
                popupUiState = PopupUiState.NoSpaceErrorDialog {
                    popupUiState = PopupUiState.None
                    currentScreenId = "102"
                }
                clear(context, fileList, albumList)
                awaitCancellation()
            }
            // Any other SDK result is a transfer failure. An SDK system error also sets the
            // description "4", without going through the screen mapping in init.
            if (result != ResultCode.RESULT_SUCCESS) {
                FFLog.w("FilmTransmitViewModel", "downLoadImage handle = $handle failed $result")
                if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                    systemErrorDesc = "4"
                }
                filmTransferResult = 1
                // A timeout is reported as error code 3, and every other failure as 1.
                errorCode = if (result == ResultCode.SDK_ERROR_TIMEOUT) {
                    3
                } else {
                    1
                }
                popupUiState = PopupUiState.GeneralErrorDialog {
                    popupUiState = PopupUiState.None
                    // When the dialog is dismissed while the app is in the background, the screen
                    // id is reset and the transfer target is cleared.
                    if (!isForeground) {
                        currentScreenId = "102"
                        dataRepository.selectTransferTarget.update { "" }
                    }
                }
                // The rollback comes first, and then the coroutine waits to be cancelled, which is
                // normally done by stopTransmit.
                clear(context, fileList, albumList)
                awaitCancellation()
            }
        }
    }

    /**
     * Writes one gallery row for a saved image and returns whether it succeeded. The size
     * parameter receives the roll's filmCount, and displayNumber receives the frame index.
     */
    private suspend fun saveToGallery(handle: Int, displayNumber: Int, path: String, type: GalleryType, info: ImageInfo, data: ByteArray?, uuid: String, photoUri: String, size: Int): Boolean {
        // An empty path or a missing thumbnail returns false without touching the database.
        return if (path.isEmpty() || data == null) {
            false
        } else {
            FFLog.d("FilmTransmitViewModel", "setGallery ${info.strInternalName} ${info.strCaptureDateTime} ${info.strModificationDateTime}")
            try {
                val localDb: LocalDb = dataRepository.localDb
                val fileName = info.strInternalName
                val captureDateTime = captureDateTimeOrNow(info.strCaptureDateTime)
                val typeName = type.name
                val mimeType = "image/jpeg"
                val orientation = info.orientation
                val scaleType = getGalleryScaleType(info.pixelWidth, info.pixelHeight)
                val description = ""
                val pixelHeight = info.pixelHeight
                val pixelWidth = info.pixelWidth
                val thumbnailPixelHeight = info.pixelHeightThumbnail
                val thumbnailPixelWidth = info.pixelWidthThumbnail
                // The MIME type is fixed at image/jpeg and the description is empty. The capture
                // time comes from captureDateTimeOrNow, and the scale type from the pixel size.
                setGallery(
                    localDb,
                    GalleryWithThumbnail(
                        0,
                        0,
                        fileName,
                        captureDateTime,
                        typeName,
                        mimeType,
                        data,
                        path,
                        uuid,
                        orientation,
                        scaleType.value,
                        description,
                        displayNumber,
                        pixelWidth,
                        pixelHeight,
                        thumbnailPixelWidth,
                        thumbnailPixelHeight,
                        photoUri,
                        size,
                        1,
                    )
                )
                true
            } catch (e: Exception) {
                FFLog.e("FilmTransmitViewModel", e.toString())
                false
            }
        }
    }

    /**
     * Inserts an album for the roll under a unique name and returns the insert's result. It
     * returns null when the coroutine is no longer active or the transfer has already been marked
     * completed.
     */
    private suspend fun setAlbum(albumName: String, fInfo: FilmInfo): Any? {
        return withContext(Dispatchers.IO) {
            if (!isActive || isCompleted) return@withContext null
            val name = getAlbumName(albumName, 0)
            FFLog.i("FilmTransmitViewModel", "setAlbum(${fInfo.beginDate}, $name, ${fInfo.filmSet})")
            // This call matches the top-level setAlbum taking the database and an Album, not this
            // method.
            setAlbum(
                dataRepository.localDb,
                Album(
                    id = 0,
                    album_id = "",
                    album_name = name,
                    album_date = fInfo.beginDate,
                    film_set = fInfo.filmSet,
                    album_type = GalleryType.FILM_ALBUM.name,
                    album_number = fInfo.filmCount,
                    album_title = "",
                )
            )
        }
    }

    // Appends "(n)" until the album name is not taken yet
    internal suspend fun getAlbumName(albumName: String, number: Int): String {
        // Number 0 tries the bare name first; for example, if "Roll" and "Roll(1)" are taken, the
        // result is "Roll(2)".
        val newAlbumName = if (number == 0) albumName else "$albumName($number)"
        val albums = getAlbumByAlbumName(dataRepository.localDb, newAlbumName)
        // Each taken name adds one recursive call and one database query.
        return if (albums.isEmpty())
            newAlbumName
        else
            getAlbumName(albumName, number + 1)
    }
}
