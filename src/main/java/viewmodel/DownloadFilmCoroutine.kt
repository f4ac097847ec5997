/*
 * Sets up a film's download as a lazy async task, publishes the Transmitting UI state with
 * callbacks that receive the task and a mutex, and then awaits the task under that mutex. The
 * result is true when the download completes and false when it is cancelled. In the foreground the
 * mutex is locked beforehand, and since Mutex is not reentrant, withLock suspends until the mutex
 * is unlocked elsewhere.
 */
package viewmodel

import android.content.Context
import com.elsadex.x_half.shared.utils.FFLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class DownloadFilmCoroutine(
    private val filmInfo: FilmInfo,
    private val isMediaProtected: Boolean,
    private val imageHandles: List<Int>,
    private val viewModel: FilmTransmitViewModel,
    private val uuid: String,
    private val context: Context,
    private val modelName: String,
    private val getAvailableFolderName: (context: Context, modelName: String) -> String?,
    private val onSaveImage: (handle: Int, fileName: String, data: ByteArray, thumbnail: ByteArray, context: Context, albumName: String) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // Film sets 12 through 15 inclusive are not normal; for example, filmSet 13 gives false.
        val isNormal = filmInfo.filmSet !in 12..15
        val isBulkShotProtected = filmInfo.status == FilmInfoState.SHOOTING && isMediaProtected
        // Outside the protected shooting case, one handle is left out of the count: 25 handles
        // give totalCount 24, or 25 when protected.
        filmInfo.totalCount = if (isBulkShotProtected) imageHandles.size else imageHandles.size - 1

        val downloadTask = scope.async(start = CoroutineStart.LAZY) {
            downloadJob(
                filmInfo,
                imageHandles,
                viewModel,
                uuid,
                isBulkShotProtected,
                context,
                modelName,
                getAvailableFolderName,
                isNormal,
                onSaveImage
            )
        }
        val downloadTaskLock = Mutex()
        // フォアグラウンド時は先にロックを取得し、withLockでの待機に入る
        if (viewModel.isForeground) {
            FFLog.d("FilmTransmitViewModel", "downloadTaskLock.lock()")
            downloadTaskLock.lock()
        }
        viewModel.filmTransmitUiState = FilmTransmitUiState.Transmitting(
            filmCount = filmInfo.filmCount,
            currentIndex = -1,
            indexToByteArrayList = List(imageHandles.size - 1) { it to null },
            onCancel = TransmittingCancelCallback(downloadTask, downloadTaskLock),
            onInterrupt = TransmittingInterruptCallback(viewModel, context),
            onFinish = TransmittingFinishCallback(viewModel, context, downloadTaskLock)
        )
        return try {
            FFLog.d("FilmTransmitViewModel", "downloadTaskLock.withLock()")
            downloadTaskLock.withLock {
                FFLog.d("FilmTransmitViewModel", "downloadJob await()")
                downloadTask.await()
                FFLog.d("FilmTransmitViewModel", "downloadJob completed")
                return@withLock true
            }
        } catch (e: CancellationException) {
            FFLog.d("FilmTransmitViewModel", "downloadJob cancelled")
            false
        }
    }
}
