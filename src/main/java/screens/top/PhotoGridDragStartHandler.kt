/*
 * Begins a drag selection on the photo grid. It finds the gallery under the touch point and stores
 * it in the shared Ref cells as the anchor, the current key and the last index, which the move
 * handler reads. It also toggles that gallery's selection.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlin.jvm.internal.Ref

internal class PhotoGridDragStartHandler(
    private val lazyListState: LazyListState,
    private val allGalleries: List<Gallery>,
    private val initialKey: Ref.ObjectRef<Int?>,
    private val currentKey: Ref.ObjectRef<Int?>,
    private val lastIndexLocal: Ref.IntRef,
    private val selectedGalleries: SnapshotStateList<Gallery>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // A touch on no item, or on a key with no matching gallery, changes nothing. initialKey
        // then stays null, so later moves are ignored.
        lazyListState.listItemKeyAtPosition(offset)?.let { key ->
            val gallery = allGalleries.find { it.gallery_id == key }

            gallery?.let {
                initialKey.element = key
                currentKey.element = key
                lastIndexLocal.element = allGalleries.indexOfFirst { photo -> photo.gallery_id == key }

                // Touching an item that is already selected removes it instead.
                if (!selectedGalleries.contains(it)) {
                    selectedGalleries.add(it)
                } else {
                    selectedGalleries.remove(it)
                }
            }
        }
    }
}
