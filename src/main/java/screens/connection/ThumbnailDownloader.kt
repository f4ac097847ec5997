/*
 * Gets the thumbnail bytes for one bitmap, or null, by delegating to
 * viewModel.downloadThumbnailAndUpdateInfo.
 */
package screens.connection

import com.elsadex.x_half.shared.model.BitmapInfo

import unnamed.ConnectViewModel

internal class ThumbnailDownloader(private val viewModel: ConnectViewModel) :
    suspend (BitmapInfo) -> ByteArray? {
    override suspend fun invoke(bitmapInfo: BitmapInfo): ByteArray? {
        return viewModel.downloadThumbnailAndUpdateInfo(bitmapInfo)
    }
}
