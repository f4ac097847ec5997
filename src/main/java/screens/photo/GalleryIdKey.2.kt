package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Uses gallery_id as the stable item key, so ids should be unique.
 */
internal object GalleryIdKey : (Gallery) -> Any? {
    override fun invoke(image: Gallery): Any? = image.gallery_id
}
