/*
 * Suspends through thumbnail download and image loading, updating the caller's determined and
 * loading flags; loading is cleared unless the image stays undetermined without error.
 */
package screens.connection

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.model.BitmapInfo

internal suspend fun loadImageDetermination(
    imageInfo: BitmapInfo,
    downloadThumbnail: suspend (imageInfo: BitmapInfo) -> ByteArray?,
    loadImage: suspend (key: String) -> ByteArray?,
    getCompressedImage: suspend (imageInfo: BitmapInfo) -> ByteArray?,
    isCurrentDetermined: MutableState<Boolean>,
    isCurrentLoading: MutableState<Boolean>,
) {
    if (!imageInfo.isDetermined) {
        // Any non-null byte result marks the current image determined.
        downloadThumbnail(imageInfo)?.let {
            isCurrentDetermined.value = true
        }
    }
    // Read again after the download attempt.
    if (!imageInfo.isDetermined) {
        // still undetermined: only stop loading when it failed
        if (imageInfo.isError) {
            isCurrentLoading.value = false
        }
    } else if (imageInfo.formatThumbnail != 2) {
        // For key abc this tries C_abc, calling getCompressedImage only on null; the result is
        // discarded.
        loadImage("C_" + imageInfo.key)?: run { getCompressedImage(imageInfo) }
        isCurrentLoading.value = false
    } else {
        isCurrentLoading.value = false
    }
}
