/*
 * A composable function object that draws an AsyncImage centred in its parent Box and filling it,
 * reporting every size change of the image to a caller-supplied listener. The constructor captures
 * the image metadata and the three image-source functions. invoke is then called with the Box
 * scope and the listener during composition, and passes them through to AsyncImage unchanged.
 */
package screens.connection

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import com.elsadex.x_half.shared.model.BitmapInfo

private class ImageInDetailCommonPrimary(
    private val isMovie: Boolean,
    private val imageInfo: BitmapInfo,
    private val getImage:  (BitmapInfo) -> ImageBitmap?,
    private val loadImage: suspend (key: String) -> ImageBitmap?,
    private val downloadThumbnail: suspend (imageInfo: BitmapInfo) -> ByteArray?
): @Composable (BoxScope.((IntSize) -> Unit) -> Unit) {
    @Composable
    override fun invoke(boxScope: BoxScope, onSizeChanged: (IntSize) -> Unit) {
        // align is only available inside BoxScope, so the scope is entered explicitly before
        // fillMaxSize is chained.
        val modifier = with(boxScope) { Modifier.align(Alignment.Center) }
            .fillMaxSize()

        AsyncImage(
            parentScope = boxScope,
            isMovie = isMovie,
            imageInfo = imageInfo,
            getImage = getImage,
            loadImage = loadImage,
            downloadThumbnail = downloadThumbnail,
            modifier = modifier.onSizeChanged {
                // The listener runs on each layout size change, not only the first.
                onSizeChanged(it)
            },
        )
    }
}
