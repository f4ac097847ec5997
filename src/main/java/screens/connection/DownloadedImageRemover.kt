/*
 * Drops every entry whose handle matches from the downloading list and keeps the order of the
 * rest. A new list is assigned so the state change is observed.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo

internal class DownloadedImageRemover(
    private val downloadingImagesDelegate: MutableState<List<BitmapInfo>>
) : (Int) -> Unit {
    override fun invoke(handle: Int) {
        downloadingImagesDelegate.value = downloadingImagesDelegate.value.filterNot { it.handle == handle }
    }
}
