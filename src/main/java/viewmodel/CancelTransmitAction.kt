/*
 * Stops an ongoing transmit and then clears the downloaded file and album lists, with both steps
 * running in order inside one coroutine on the view model's scope.
 */
package viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.launch

/** 転送を取り消すアクション（転送停止＋ダウンロード済みクリア） */
internal class CancelTransmitAction(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        FFLog.i("FilmTransmitViewModel", "cancel transmit")
        // Launching on viewModelScope lets these suspend calls start from a plain callback.
        viewModel.viewModelScope.launch {
            viewModel.stopTransmit()
            viewModel.clear(context, viewModel.downloadedFileList, viewModel.downloadedAlbumList)
        }
    }
}
