package viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.elsadex.x_half.shared.utils.FFLog
import kotlinx.coroutines.launch

/**
 * 転送をキャンセルし、downloadedFileList・downloadedAlbumListをclearするAction
 */
internal class CancelTransmitAction(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Same as the interrupt action, except it clears the downloaded lists rather than fileList
        // and albumList.
        FFLog.i("FilmTransmitViewModel", "cancel transmit")
        viewModel.viewModelScope.launch {
            viewModel.stopTransmit()
            // Runs only after stopTransmit, so no further downloads land in these lists while they
            // are cleared.
            viewModel.clear(context, viewModel.downloadedFileList, viewModel.downloadedAlbumList)
        }
    }
}
