/*
 * Maps a gallery image to its gallery_id and nothing else.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal object GalleryIdKey : Function1<Gallery, Any?> {
    override fun invoke(image: Gallery): Any? = image.gallery_id
}
