/*
 * Handles each drag movement over a photo grid. It grows or shrinks a range selection of galleries
 * and sets an auto-scroll speed when the pointer is near the top or bottom edge of the viewport.
 * It shares Ref cells with the drag-start handler: initialKey holds the anchor where the drag
 * began, currentKey the item handled last, and lastIndexLocal that item's index in allGalleries.
 * The start handler must run first to set initialKey. While initialKey is null, every move is
 * ignored.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

internal class PhotoGridDragMoveHandler(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val lazyListState: LazyListState,
    private val autoScrollSpeed: MutableState<Float>,
    private val autoScrollThreshold: Float,
    private val scrollSpeedFactor: Float,
    private val currentKey: Ref.ObjectRef<Int?>,
    private val allGalleries: List<Gallery>,
    private val lastIndexLocal: Ref.IntRef,
    private val selectedGalleries: SnapshotStateList<Gallery>
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // A null anchor means no drag is active, for example after the end or cancel reset.
        if (initialKey.element == null) return
        val layoutInfo = lazyListState.layoutInfo
        val viewportHeight = layoutInfo.viewportSize.height
        val distanceFromBottom = viewportHeight - change.position.y
        val positionFromTop = change.position.y
        // Scroll faster the closer the pointer gets to the bottom or top edge
        autoScrollSpeed.value = when {
            // With a threshold of 100 and a factor of 10, a pointer 40 px from the bottom gives
            // (100-40)/10 = 6. Near the top the same sum is negated. The bottom check runs first,
            // so it wins if both edges are within the threshold.
            distanceFromBottom < autoScrollThreshold -> ((autoScrollThreshold - distanceFromBottom) / scrollSpeedFactor)
            positionFromTop < autoScrollThreshold -> (-((autoScrollThreshold - positionFromTop) / scrollSpeedFactor))
            else -> 0f
        }

        // Selection changes only when the pointer reaches a different item key. Positions over no
        // item leave everything unchanged.
        lazyListState.listItemKeyAtPosition(change.position)?.let { key ->
            if (currentKey.element != key) {
                // newIndex is the anchor's position and prevIndex is the position of the item now
                // under the pointer.
                val newIndex = allGalleries.indexOfFirst { it.gallery_id == initialKey.element }
                val prevIndex = allGalleries.indexOfFirst { it.gallery_id == key }

                // Both the anchor and the pointer item must be present in allGalleries, or the
                // move is skipped.
                if (newIndex != -1 && prevIndex != -1) {
                    // Both sublists are inclusive. range spans from the anchor to the pointer
                    // item, and prevRange spans from the last handled item to the pointer item.
                    val range = allGalleries.subList(
                        min(newIndex, prevIndex),
                        max(newIndex, prevIndex) + 1
                    )
                    val prevRange = allGalleries.subList(
                        min(lastIndexLocal.element, prevIndex),
                        max(lastIndexLocal.element, prevIndex) + 1
                    )

                    // Moving to a higher index adds the whole anchor range, and moving lower
                    // removes the stretch just left. For example, with anchor 2, last 5 and
                    // pointer 7, items 2..7 are added; a later pointer at 4 then removes items
                    // 4..7.
                    if (lastIndexLocal.element < prevIndex) {
                        range.forEach { photo ->
                            if (!selectedGalleries.contains(photo)) {
                                selectedGalleries.add(photo)
                            }
                        }
                    } else {
                        prevRange.forEach { photo ->
                            if (selectedGalleries.contains(photo)) {
                                selectedGalleries.remove(photo)
                            }
                        }
                    }

                    // The next move compares against these values.
                    currentKey.element = key
                    lastIndexLocal.element = prevIndex
                }
            }
        }
    }
}
