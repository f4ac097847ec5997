package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Lambda

/**
 * Receives the tapped gallery item and a list of images; both are ignored, so a tap has no effect.
 */
internal class NoOpGalleryListAction : Lambda<Unit>(2), Function2<Gallery, List<*>, Unit> {
    // Default list item click handler that ignores the click
    override operator fun invoke(gallery: Gallery, images: List<*>) {
    }

    /**
     * One shared instance, so no new object is allocated each time the default is used.
     */
    companion object {
        @JvmField
        val INSTANCE = NoOpGalleryListAction()
    }
}
