/*
 * Supplies a content type for each index of the camera list, returning null every time; reading
 * items[index] first makes an out-of-range index throw.
 */
package screens.menu

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

class DeletePairScreenItemType(
    private val items: List<Camera>
) : Function1<Int, Any?> {
    // Items carry no content type.
    override operator fun invoke(index: Int): Any? {
        this.items[index]
        return null
    }
}
