/*
 * Turns a key function taking index and camera into one taking only the index, by looking up
 * items[index] and passing both to it.
 */
package screens.menu

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

class DeletePairScreenItemKey(
    private val key: (Int, Camera) -> Any?,
    private val items: List<Camera>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return this.key.invoke(index, this.items[index])
    }
}
