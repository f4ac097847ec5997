/*
 * Singleton function that maps a Gallery to its gallery_id, the value that visible item keys are
 * compared against.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private object GalleryIdSelector : (Gallery) -> Any {

    override fun invoke(gallery: Gallery) = gallery.gallery_id

}
