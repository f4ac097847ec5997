/*
 * Binds one Gallery to a click callback, giving a no-argument action that passes that image on.
 */
package screens.top

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private class GalleryItemClick(
    private val onListItemClick: (Gallery) -> Unit,
    private val image: Gallery
) :
    () -> Unit {
    override fun invoke() {
        onListItemClick(image)
    }
}
