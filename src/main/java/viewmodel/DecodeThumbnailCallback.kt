/*
 * Adds each decoded thumbnail's raw bytes and its Compose bitmap to caller-owned lists, then marks
 * decoding as successful through a shared flag.
 */
package viewmodel

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import kotlin.jvm.internal.Ref

internal class DecodeThumbnailCallback(
    private val thumbnails: MutableList<ByteArray>,
    private val imageBitmaps: MutableList<ImageBitmap>,
    private val decodeSucceed: Ref.BooleanRef
): (ImageInfo, ByteArray) -> Unit {
    override fun invoke(info: ImageInfo, thumbnail: ByteArray) {
        thumbnails.add(thumbnail)
        // If the bytes can't be decoded, decodeByteArray returns null and this line throws, which
        // leaves the flag unset.
        val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size).asImageBitmap()
        imageBitmaps.add(bitmap)
        decodeSucceed.element = true
    }

}
