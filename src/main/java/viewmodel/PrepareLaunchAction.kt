/*
 * Callable that starts a coroutine in the view model's scope to stop the transfer, then clear the
 * downloaded files and albums using the given context.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class PrepareLaunchAction(
    private val viewModel: FilmTransmitViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            // The lists are read only after stopTransmit returns, so clear gets the file and album
            // lists as they stand at that point.
            viewModel.stopTransmit()
            val fileList = viewModel.downloadedFileList
            val albumList = viewModel.downloadedAlbumList
            viewModel.clear(context, fileList, albumList)
        }
    }
}
