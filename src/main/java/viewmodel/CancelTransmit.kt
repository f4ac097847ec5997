/*
 * Cancels a transfer when invoked: it launches a coroutine in the view model's scope that stops
 * transmission, deletes the files and albums downloaded so far, then releases the download-task
 * mutex if it is held.
 */
package viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class CancelTransmit(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context,
    private val downloadTaskLock: Mutex
) : () -> Unit {
    override fun invoke() {
        FFLog.i("FilmTransmitViewModel", "cancel transmit")
        viewModel.viewModelScope.launch {
            // ダウンロード停止のスレッドを終了させる
            viewModel.stopTransmit()

            // ダウンロードしたファイルを削除する
            val downloadedFileList = viewModel.downloadedFileList
            val downloadedAlbumList = viewModel.downloadedAlbumList
            viewModel.clear(context, downloadedFileList, downloadedAlbumList)

            // Unlocking a mutex that is not locked throws, so the state is checked first and only
            // a warning is logged.
            if (downloadTaskLock.isLocked) {
                downloadTaskLock.unlock()
            } else {
                FFLog.w("FilmTransmitViewModel", "cancel downloadTaskLock is not Locked")
            }
        }
    }

}
