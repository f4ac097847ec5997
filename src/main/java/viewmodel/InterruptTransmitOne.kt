/*
 * Interrupts a transfer: in the view model's scope it stops transmission, then clears the full
 * file and album lists, not just the downloaded ones, and never touches the download-task mutex.
 */
package viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.launch

class InterruptTransmitOne(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        FFLog.i("FilmTransmitViewModel", "interrupt transmit")
        viewModel.viewModelScope.launch {

            // ダウンロード停止のスレッドを終了させる
            viewModel.stopTransmit()

            val imageList = viewModel.fileList
            val albumMap = viewModel.albumList

            viewModel.clear(context, imageList, albumMap)
        }
    }
}
