/*
 * Fetches the thumbnail bytes for a gallery id, decodes them and publishes the ImageBitmap to the
 * produce-state scope.
 */
package screens.top

import android.graphics.BitmapFactory
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

fun decodeThumbnail(
    getThumbnail: (Int) -> ByteArray,
    imageRes: Gallery,
    scope: ProduceStateScope<ImageBitmap?>
) {
    val bytes = getThumbnail(imageRes.gallery_id)
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    // decodeByteArray returns null for bytes it cannot decode, so the published value is then
    // null.
    scope.value = bitmap?.asImageBitmap()
}
