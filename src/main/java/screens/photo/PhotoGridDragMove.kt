/*
 * Handles each pointer move of a grid drag-select. While initialKey is set, it derives an
 * auto-scroll speed from the pointer's distance to the viewport edges. When the pointer reaches a
 * different item, it toggles the items between the previous item (currentKey) and the new one,
 * then moves currentKey there. The range depends on where both items lie relative to the start
 * item, so retreating undoes what advancing did. The start handler must set both keys first; end
 * and cancel clear initialKey.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlin.jvm.internal.Ref

import ua.hospes.lazygrid.LazyGridState

internal class PhotoGridDragMove(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val lazyListState: LazyGridState,
    private val autoScrollSpeed: MutableState<Float>,
    private val autoScrollThreshold: Float,
    private val scrollSpeedFactor: Float,
    private val currentKey: Ref.ObjectRef<Int?>,
    private val allGalleries: List<Gallery>,
    private val selectedGalleries: SnapshotStateList<Gallery>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, panDelta: Offset) {
        // A null start key means no drag began on an item, or the drag has ended, so moves change
        // neither the speed nor the selection.
        if (initialKey.element != null) {
            val bottomDistance = lazyListState.layoutInfo.viewportSize.height - change.position.y
            val topDistance = change.position.y
            // Speed grows linearly inside the edge band: threshold 100 and factor 10 give 7 with
            // the pointer 30 from the bottom, and -8 at 20 from the top. Bottom is checked first,
            // so it wins when the two bands overlap.
            autoScrollSpeed.value = when {
                bottomDistance < autoScrollThreshold -> (autoScrollThreshold - bottomDistance) / scrollSpeedFactor
                topDistance < autoScrollThreshold -> -(autoScrollThreshold - topDistance) / scrollSpeedFactor
                else -> 0f
            }

            // When no item lies under the pointer, the selection and currentKey stay unchanged.
            listItemKeyAtPosition(
                lazyState = lazyListState,
                offset = change.position
            )?.let { id ->
                if (currentKey.element != id) {
                    val currentIndex = allGalleries.indexOfFirst { it.gallery_id == id }
                    val anchorIndex = allGalleries.indexOfFirst { it.gallery_id == currentKey.element }
                    val initialIndex = allGalleries.indexOfFirst { it.gallery_id == initialKey.element }

                    // When the key is not in allGalleries, nothing is toggled and currentKey keeps
                    // its old value.
                    if (currentIndex != -1) {
                        val affectedImages: List<Gallery> = when {
                            // Moving forward toggles items after the previous position up to and
                            // including the new one, e.g. anchor 2 to current 5 toggles 3, 4, 5.
                            // Below the start item it toggles the items left behind instead.
                            anchorIndex < currentIndex -> {
                                if (initialIndex == anchorIndex) {
                                    allGalleries.subList(anchorIndex + 1, currentIndex + 1)
                                } else {
                                    if (anchorIndex < initialIndex) {
                                        allGalleries.subList(anchorIndex, currentIndex)
                                    } else {
                                        allGalleries.subList(anchorIndex + 1, currentIndex + 1)
                                    }
                                }
                            }
                            // Moving backward from the start item toggles the items before the
                            // anchor, e.g. start 5 to current 2 toggles 2, 3 and 4.
                            initialIndex == anchorIndex -> {
                                allGalleries.subList(currentIndex, anchorIndex)
                            }
                            else -> {
                                // Retreating toward the start from above toggles the passed items
                                // again, e.g. start 2, anchor 5, current 3 toggles 4 and 5.
                                // Otherwise it extends below the start.
                                if (anchorIndex > initialIndex) {
                                    allGalleries.subList(currentIndex + 1, anchorIndex + 1)
                                } else {
                                    allGalleries.subList(currentIndex, anchorIndex)
                                }
                            }
                        }
                        // Items are toggled rather than set, so each one flips once per pass and
                        // retracing the same range restores it.
                        affectedImages.forEach { item ->
                            if (!selectedGalleries.contains(item)) {
                                selectedGalleries.add(item)
                            } else {
                                selectedGalleries.remove(item)
                            }
                        }
                        currentKey.element = id
                    }
                }
            }
        }
    }
}
