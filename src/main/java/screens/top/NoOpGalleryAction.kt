/*
 * Singleton Gallery callback that ignores its argument and does nothing.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private object NoOpGalleryAction : (Gallery) -> Unit {
    override fun invoke(image: Gallery) = Unit
}
