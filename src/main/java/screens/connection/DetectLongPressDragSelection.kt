/*
 * Lets the user long-press an image in the grid and then drag to extend a selection. On press,
 * OnLongPressSelectAction finds the image under the finger and sets it as the anchor. On each
 * move, DragAutoScrollHandler works out an edge scroll speed and extends the selection. When the
 * drag ends or is cancelled, the two reset callbacks set everything back to idle. All four
 * callbacks receive the same MutableState objects, so the indices set at press time are the ones
 * the move handler passes on.
 */
package screens.connection

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import ua.hospes.lazygrid.LazyGridState

/**
 * Both reset paths set the four index states to -1 and autoScrollSpeed to 0, so -1 means no drag
 * in progress. autoScrollSpeed is written by these handlers but never read by them; turning it
 * into actual scrolling is up to whoever holds that state.
 */
suspend fun PointerInputScope.detectLongPressDragSelection(
    gridState: LazyGridState,
    allBitmapInfo: List<BitmapInfo>,
    mToolList: List<BitmapInfoSet>,
    currentOffset: MutableState<Offset>,
    initialIndex: MutableIntState,
    minIndex: MutableIntState,
    maxIndex: MutableIntState,
    lastIndexLocal: MutableIntState,
    selectedImages: MutableState<Set<BitmapInfo>>,
    selectedGroups: MutableState<List<String>>,
    autoScrollSpeed: MutableIntState,
    autoScrollThreshold: Float,
) = detectDragGesturesAfterLongPress(
    onDrag = DragAutoScrollHandler(
        gridState = gridState,
        autoScrollThreshold = autoScrollThreshold,
        autoScrollSpeed = autoScrollSpeed,
        currentOffset = currentOffset,
        allBitmapInfo = allBitmapInfo,
        mToolList = mToolList,
        initialIndex = initialIndex,
        lastIndexLocal = lastIndexLocal,
        minIndex = minIndex,
        maxIndex = maxIndex,
        selectedImages = selectedImages,
        selectedGroups = selectedGroups,
    ),
    onDragCancel = ResetDragStateCallback(
        initialIndex,
        lastIndexLocal,
        autoScrollSpeed,
        minIndex,
        maxIndex
    ),
    onDragEnd = ResetDragState(
        initialIndex,
        lastIndexLocal,
        autoScrollSpeed,
        minIndex,
        maxIndex
    ),
    onDragStart = OnLongPressSelectAction(
        gridState = gridState,
        currentOffsetDelegate = currentOffset,
        allBitmapInfo = allBitmapInfo,
        mToolList = mToolList,
        initialIndex = initialIndex,
        minIndex = minIndex,
        maxIndex = maxIndex,
        lastIndexLocal = lastIndexLocal,
        selectedImages = selectedImages,
        selectedGroups = selectedGroups
    ),
)
