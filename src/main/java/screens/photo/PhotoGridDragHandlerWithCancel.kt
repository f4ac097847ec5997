package screens.photo

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import ua.hospes.lazygrid.LazyGridState

/**
 * Long-press-then-drag selection over a photo grid keyed by gallery_id. The pressed photo toggles;
 * dragging on from it selects (or, when the pressed photo was selected, deselects) every photo
 * between it and the one under the pointer, on top of the selection as it was when the drag began.
 * Near the top or bottom edge the grid is scrolled through autoScrollSpeed, which is set back to 0
 * when the drag ends or is cancelled.
 */
fun Modifier.photoGridDragHandlerWithCancel(
    gridState: LazyGridState,
    selectedImages: SnapshotStateList<Gallery>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float,
    photos: List<Gallery>,
    scrollSpeedFactor: Float = 5f,
): Modifier = pointerInput(photos) {
    var startIndex = -1
    var selecting = true
    var selectionAtStart: List<Gallery> = emptyList()

    detectDragGesturesAfterLongPress(
        onDragStart = { offset ->
            val key = gridState.listItemKeyAtPosition(offset) ?: return@detectDragGesturesAfterLongPress
            startIndex = photos.indexOfFirst { it.gallery_id == key }
            if (startIndex < 0) return@detectDragGesturesAfterLongPress
            val photo = photos[startIndex]
            selecting = photo !in selectedImages
            selectionAtStart = selectedImages.toList()
            if (selecting) selectedImages.add(photo) else selectedImages.remove(photo)
        },
        onDrag = onDrag@{ change, _ ->
            if (startIndex < 0) return@onDrag
            change.consume()
            val height = gridState.layoutInfo.viewportSize.height
            autoScrollSpeed.value = when {
                change.position.y < autoScrollThreshold -> (change.position.y - autoScrollThreshold) * scrollSpeedFactor
                change.position.y > height - autoScrollThreshold ->
                    (change.position.y - (height - autoScrollThreshold)) * scrollSpeedFactor
                else -> 0f
            }
            val key = gridState.listItemKeyAtPosition(change.position) ?: return@onDrag
            val currentIndex = photos.indexOfFirst { it.gallery_id == key }
            if (currentIndex < 0) return@onDrag
            val range = photos.subList(minOf(startIndex, currentIndex), maxOf(startIndex, currentIndex) + 1)
            val newSelection = if (selecting) {
                selectionAtStart + range.filter { it !in selectionAtStart }
            } else {
                selectionAtStart.filter { it !in range }
            }
            selectedImages.clear()
            selectedImages.addAll(newSelection)
        },
        onDragEnd = {
            startIndex = -1
            autoScrollSpeed.value = 0f
        },
        onDragCancel = {
            startIndex = -1
            autoScrollSpeed.value = 0f
        },
    )
}
