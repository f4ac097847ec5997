/*
 * Interrupts the transmit by stopping it and then clearing the full file and album lists, not the
 * downloaded ones, in one coroutine on the view model's scope.
 */
package viewmodel

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.elsadex.x_half.shared.utils.FFLog

import kotlinx.coroutines.launch

/** 転送を中断するアクション（転送停止＋クリア） */
internal class InterruptTransmitAction(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        FFLog.i("FilmTransmitViewModel", "interrupt transmit")
        viewModel.viewModelScope.launch {
            viewModel.stopTransmit()
            viewModel.clear(context, viewModel.fileList, viewModel.albumList)
        }
    }
}
