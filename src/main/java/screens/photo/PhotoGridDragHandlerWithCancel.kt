/*
 * Attaches long-press-then-drag selection to a photo grid by handing four handler objects to
 * detectDragGesturesAfterLongPress. All four share the same grid state, photo list, selection list
 * and auto-scroll speed. They also share two mutable key holders, so whatever the start handler
 * records is seen by move, end and cancel. Because pointerInput is keyed on photos, a new photo
 * list restarts the block and starts the keys afresh.
 */
package screens.photo

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridState

/**
 * Long-press-then-drag selection over a photo grid keyed by gallery_id, run by the drag start,
 * move, end and cancel handlers, which share the drag's start and current keys. End and cancel
 * set autoScrollSpeed back to 0.
 */
fun Modifier.photoGridDragHandlerWithCancel(
    gridState: LazyGridState,
    selectedImages: SnapshotStateList<Gallery>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float,
    photos: List<Gallery>,
    scrollSpeedFactor: Float = 5f,
): Modifier = pointerInput(photos) {
    // A mutable box rather than a local var, so the separate handler objects read and write one
    // shared value. It is reset whenever photos changes and the block restarts.
    val initialKey = Ref.ObjectRef<Int?>()
    // Shares the drag's current key between the start and move handlers; it starts null in each
    // new pointer block.
    val currentKey = Ref.ObjectRef<Int?>()
    // The long press must complete before any drag events reach these handlers.
    detectDragGesturesAfterLongPress(
        onDragStart = PhotoGridDragStart(gridState, photos, selectedImages, initialKey, currentKey),
        onDragEnd = PhotoGridDragEnd(initialKey, autoScrollSpeed),
        onDragCancel = PhotoGridDragCancel(initialKey, autoScrollSpeed),
        onDrag = PhotoGridDragMove(
            initialKey, gridState, autoScrollSpeed, autoScrollThreshold, scrollSpeedFactor, currentKey, photos, selectedImages
        ),
    )
}
