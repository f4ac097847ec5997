package screens.photo

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import styling.customScheme
import ua.hospes.lazygrid.LazyGridState

internal fun readIndex22(state: MutableIntState): Int {
    return state.intValue
}

private fun readFlag1(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText10(state: MutableState<String>): String {
    return state.value
}

private fun readScale117(state: State<*>): Float {
    // The state value must be a Number, or the cast throws.
    return (state.value as Number).toFloat()
}

internal fun readFlag16(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag19(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag25(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag27(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag30(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag33(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag36(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag4(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag42(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag45(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag49(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag52(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag55(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag58(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag61(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag64(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readFlag67(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText7(state: MutableState<String>): String {
    return state.value
}

private fun readFlag70(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun readText73(state: MutableState<String>): String {
    return state.value
}

private fun readText76(state: MutableState<String>): String {
    return state.value
}

private fun writeText11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun writeFlag17(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag2(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag20(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag28(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag31(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag34(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag37(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag43(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag46(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag5(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag50(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag53(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag56(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag59(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag62(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag65(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag68(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeFlag71(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun writeText74(state: MutableState<String>, s: String) {
    state.value = s
}

private fun writeText8(state: MutableState<String>, s: String) {
    state.value = s
}

internal fun writeIndex23(state: MutableIntState, i: Int) {
    state.intValue = i
}

@Composable
fun PhotoItem(resourceId: Gallery, getThumbnail: (Long) -> ByteArray) {
    // The thumbnail is fetched on every recomposition; an empty array draws nothing, so no space
    // is reserved.
    val thumbnail = getThumbnail(resourceId.gallery_id)

    if (thumbnail.isNotEmpty()) {
        // decodeByteArray returns null for bytes it cannot decode, and the non-null assertion then
        // throws.
        val bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size)
        Image(
            bitmap = bitmap!!.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 9.dp)
                .size(45.dp, 60.dp)
        )
    }
}


@Composable
fun PhotoItemBlack() {
    // An empty Text with the same padding and size as PhotoItem, used as a black filler tile.
    Text(
        modifier = Modifier
            .padding(end = 9.dp)
            .size(45.dp, 60.dp)
            .clipToBounds()
            .background(MaterialTheme.customScheme.black),
        text = ""
    )
}

/**
 * Long-press-then-drag range selection over album tiles. Each album in selectAlbumList has all of
 * its gallery entries from allGalleries mirrored in selectedImages, and every add or remove below
 * keeps the two lists in step by gallery_id.
 */
fun Modifier.photoGridDragHandlerForAlbum(
    lazyListState: LazyGridState,
    selectedImages: SnapshotStateList<Gallery>,
    selectAlbumList: SnapshotStateList<Gallery>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float, // Start auto-scrolling within this distance of the top or bottom
    allGalleries: List<Gallery>,
    allAlbum: List<Gallery>,
    scrollSpeedFactor: Float = 5f // Control the overall scroll speed
): Modifier {
    // Keyed on Unit, so the handler is not restarted when the passed lists or state change; the
    // lambdas use the references captured on first composition.
    return pointerInput(Unit) {
        var initialKey: Any? = null
        var currentKey: Any? = null
        var initialIndex = 0

        detectDragGesturesAfterLongPress(
            onDragStart = DragStartAction@{ offset ->
                val gridItemKey = lazyListState.gridItemKeyAtPosition(offset) as? Pair<*, *> ?: return@DragStartAction
                val gridItemKeyIndex = allAlbum.indexOfFirst { it.gallery_id == gridItemKey.first}
                if (gridItemKeyIndex < 0) return@DragStartAction
                val album = allAlbum[gridItemKeyIndex]
                // The first long-pressed tile toggles. Pressing an already selected album only
                // deselects it, and the null anchor makes the rest of that drag a no-op.
                val isSelected = album in selectAlbumList
                if (isSelected) {
                    selectAlbumList.remove(album)
                    selectedImages.removeAll { image -> image.gallery_id == album.gallery_id }
                    // A null anchor is what onDrag checks to ignore the gesture.
                    initialKey = null
                    currentKey = null
                } else {
                    selectAlbumList.add(album)
                    selectedImages.addAll(allGalleries.filter { image -> image.gallery_id == album.gallery_id })
                    // Both the anchor and the current end start on the pressed tile, giving a
                    // one-item range.
                    initialKey = gridItemKey
                    currentKey = gridItemKey
                }
            },
            onDrag = DragAction@{ change, _ ->
                if (initialKey == null) {
                    // Events are still consumed while ignored, so a deselecting drag does not
                    // reach parent scroll handlers.
                    change.consume()
                    return@DragAction
                }
                change.consume()
                // Auto-scroll speed grows linearly inside the edge band. Example: threshold 100,
                // pointer 40 from the bottom, factor 5 gives (100-40)*5 = 300; near the top the
                // same distance gives -300. Outside both bands it is reset to 0.
                val distFromBottom = lazyListState.layoutInfo.viewportSize.height - change.position.y
                val distFromTop = change.position.y
                autoScrollSpeed.value = when {
                    distFromBottom < autoScrollThreshold -> (autoScrollThreshold - distFromBottom) * scrollSpeedFactor
                    distFromTop < autoScrollThreshold -> -(autoScrollThreshold - distFromTop) * scrollSpeedFactor
                    else -> 0f
                }
                // Keys that are not a Pair (such as headers or gaps) leave the selection
                // unchanged, but the auto-scroll speed above has already been updated.
                val key = lazyListState.gridItemKeyAtPosition(change.position) as? Pair<*, *> ?: return@DragAction
                // Work happens only when the pointer crosses onto a different tile, not on every
                // move event.
                if (key != currentKey) {
                    // Indices are looked up by gallery_id on each key change rather than cached,
                    // so they follow allAlbum as it stands now; any id not found gives -1 and the
                    // step is skipped, though currentKey still advances.
                    initialIndex = allAlbum.indexOfFirst { it.gallery_id == (initialKey as? Pair<*, *>)?.first }
                    val currentIndex = allAlbum.indexOfFirst { it.gallery_id == (currentKey as? Pair<*, *>)?.first }
                    val keyIndex = allAlbum.indexOfFirst { it.gallery_id == key.first }
                    if (initialIndex >= 0 && currentIndex >= 0 && keyIndex >= 0) {
                        // Ranges are inclusive and ordered either way around the anchor. Example:
                        // anchor 2, previous end 5, new end 3 gives previous 2..5 and new 2..3, so
                        // albums 4 and 5 are dropped and 2..3 kept.
                        val previousRange = minOf(initialIndex, currentIndex)..maxOf(initialIndex, currentIndex)
                        val newRange = minOf(initialIndex, keyIndex)..maxOf(initialIndex, keyIndex)
                        // Deselect albums that left the dragged range
                        for (index in previousRange) {
                            if (index !in newRange) {
                                val album = allAlbum[index]
                                selectAlbumList.remove(album)
                                selectedImages.removeAll { image -> image.gallery_id == album.gallery_id }
                            }
                        }
                        // Select albums that entered the dragged range
                        for (index in newRange) {
                            val album = allAlbum[index]
                            // This check stops a repeated album or duplicate gallery entries when
                            // the range already covers it.
                            if (album !in selectAlbumList) {
                                selectAlbumList.add(album)
                                selectedImages.addAll(allGalleries.filter { image -> image.gallery_id == album.gallery_id })
                            }
                        }
                    }
                    currentKey = key
                }
            },
            onDragCancel = DragCancelAction@{
                // Clearing the anchor and speed on both cancel and end stops auto-scroll from
                // continuing after the finger lifts. currentKey is left as is, but the next start
                // sets it again.
                initialKey = null
                autoScrollSpeed.value = 0f
            },
            onDragEnd = DragEndAction@{
                initialKey = null
                autoScrollSpeed.value = 0f
            }
        )
    }
}
