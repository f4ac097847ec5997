package viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.elsadex.x_half.shared.utils.FFLog
import kotlinx.coroutines.launch

/**
 * 転送を中断し、fileList・albumListをclearするAction
 */
internal class InterruptTransmitAction(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Stops the transfer, then clears the fileList and albumList inside viewModelScope.
        // Clearing only starts after stopTransmit returns.
        FFLog.i("FilmTransmitViewModel", "interrupt transmit")
        viewModel.viewModelScope.launch {
            viewModel.stopTransmit()
            // Order matters: stopping first means the lists are not cleared while a transfer is
            // still running.
            viewModel.clear(context, viewModel.fileList, viewModel.albumList)
        }
    }
}
