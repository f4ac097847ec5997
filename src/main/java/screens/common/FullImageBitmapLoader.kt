/*
 * Loads an image by passing the gallery record's gallery_path to the supplied suspend function,
 * and returns whatever it yields, which may be null.
 */
package screens.common

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.CoroutineScope

internal class FullImageBitmapLoader(
    private val getImageByGalleryPath: suspend (String) -> Any?,
    private val imageRes: Gallery
) {
    suspend operator fun CoroutineScope.invoke(): Any? =
        getImageByGalleryPath(imageRes.gallery_path)
}
