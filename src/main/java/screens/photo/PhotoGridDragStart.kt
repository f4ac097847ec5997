/*
 * Starts a drag-select at the pressed grid item: it flips that item's selection and sets it as
 * both the start key and the current key that the move handler ranges from.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlin.jvm.internal.Ref

import ua.hospes.lazygrid.LazyGridState

internal class PhotoGridDragStart(
    private val lazyListState: LazyGridState,
    private val allGalleries: List<Gallery>,
    private val selectedGalleries: SnapshotStateList<Gallery>,
    private val initialKey: Ref.ObjectRef<Int?>,
    private val currentKey: Ref.ObjectRef<Int?>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        val listItemKey = listItemKeyAtPosition(
            lazyState = lazyListState,
            offset = offset
        )
        // With no item under the press, or no gallery matching the key, both keys stay untouched,
        // so later moves do nothing while initialKey is null.
        listItemKey?.let { id ->
            val image = allGalleries.find { it.gallery_id == id } ?: return@let
            if (selectedGalleries.contains(image)) {
                // Item already selected — set as drag anchor for deselection
                initialKey.element = id
                currentKey.element = id
                selectedGalleries.remove(image)
            } else {
                // Item not yet selected — set as drag anchor for selection
                initialKey.element = id
                currentKey.element = id
                selectedGalleries.add(image)
            }
        }
    }
}
