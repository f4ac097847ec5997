/*
 * Stores a decoded thumbnail in a shared reference and raises a shared success flag, so the caller
 * can read both once decoding is done.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import kotlin.jvm.internal.Ref

internal class ContactSheetThumbnailCallback(
    private val contactSheetThumbnail: Ref.ObjectRef<ByteArray?>,
    private val decodeSucceed: Ref.BooleanRef
): (ImageInfo, ByteArray) -> Unit {
    override fun invoke(info: ImageInfo, thumbnail: ByteArray) {
        contactSheetThumbnail.element = thumbnail
        decodeSucceed.element = true
    }

}
