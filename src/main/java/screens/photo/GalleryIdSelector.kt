/*
 * Supplies a gallery's gallery_id as its key in lazy lists.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal object GalleryIdSelector : (Gallery) -> Any? {
    override fun invoke(image: Gallery): Any? = image.gallery_id
}
