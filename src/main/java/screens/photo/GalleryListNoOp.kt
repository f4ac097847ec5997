/*
 * A callback taking a gallery image and a list that ignores both and returns Unit.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal object GalleryListNoOp : Function2<Gallery, List<Any>, Unit> {
    override fun invoke(
        p1: Gallery,
        p2: List<Any>,
    ) = Unit
}
