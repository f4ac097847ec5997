/*
 * Reports whether a file exists at the entry's stored gallery path.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File

fun galleryFileExists(imageRes: Gallery): Boolean {
    return File(imageRes.gallery_path).exists()
}
