/*
 * Supplies the lazy grid's content: it reads the downloading image list once per call and emits
 * one cell per entry. Each cell is drawn by ItemContent, which shares the download counter, item
 * height and view model with every other cell.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo

import ua.hospes.lazygrid.LazyGridScope

import unnamed.ConnectViewModel

internal class CameraBrowsingItems(val downloadingImages: MutableState<List<BitmapInfo>>, val screenWidthDp: Int, val columnCount: Int, val downloadingNumber: MutableIntState, val itemHeight: Double, val viewModel: ConnectViewModel) : (LazyGridScope) -> Unit {
    override fun invoke(_this: LazyGridScope) {
        // Read once so that the item count, the content-type function and every cell work from the
        // same list.
        val downloadingImages = readDownloadingImages(downloadingImages)

        _this.items(downloadingImages.size, key = null, span = null, contentType = ItemContentTypeFunction(downloadingImages), itemContent = { index -> ItemContent(downloadingImages, screenWidthDp, columnCount, downloadingNumber, itemHeight, viewModel).invoke(this, index) })
    }
}
