/*
 * Builds a snapping vertical wheel picker on top of a LazyColumn. FWheelPickerState owns the
 * list's scroll state and derives the selected index from the visible row nearest the viewport
 * centre. FVerticalWheelPicker draws a fixed one-row focus band behind the list and pads the list
 * so every row can scroll into that band. Rows are drawn through a display scope that carries the
 * content lambda, and the default display dims every row except the current one.
 */
package screens.menu.countrysetting

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * State of a wheel picker: the row in the centre of the wheel is the current index.
 */
class FWheelPickerState(initialIndex: Int) {
    /**
     * initialIndex becomes the first visible row. With the edge padding in front of it, that row
     * starts in the centre band.
     */
    internal val lazyListState = LazyListState(firstVisibleItemIndex = initialIndex)

    /**
     * Recomputed only when the layout info it reads changes. The row whose middle is closest to
     * the viewport middle wins, and on a tie the first such row wins. For example, with centre
     * 150, rows at offsets 60 and 120 of height 60 have middles 90 and 150, so the second row's
     * index is returned. With no visible items it falls back to firstVisibleItemIndex.
     */
    val currentIndex: Int by derivedStateOf {
        val info = lazyListState.layoutInfo
        val center = (info.viewportStartOffset + info.viewportEndOffset) / 2
        info.visibleItemsInfo.minByOrNull { abs(it.offset + it.size / 2 - center) }?.index
            ?: lazyListState.firstVisibleItemIndex
    }

    val isScrollInProgress: Boolean
        get() = lazyListState.isScrollInProgress
}

@Composable
fun rememberFWheelPickerState(initialIndex: Int): FWheelPickerState {
    // remember has no key, so a later initialIndex is ignored. The state and its scroll position
    // belong to the first composition.
    return remember { FWheelPickerState(initialIndex) }
}

/**
 * Vertical wheel of [count] rows of [itemHeight], [visibleItemsCount] rows tall. Rows snap to the
 * centre, where [focus] marks the selected row.
 */
@Composable
fun FVerticalWheelPicker(
    modifier: Modifier = Modifier,
    count: Int,
    state: FWheelPickerState,
    itemHeight: Dp,
    visibleItemsCount: Int,
    focus: @Composable () -> Unit = defaultFocusVertical,
    display: @Composable FWheelPickerDisplayScope.(index: Int) -> Unit = defaultDisplayVertical,
    content: @Composable FWheelPickerContentScope.(index: Int) -> Unit,
) {
    // The scope is kept per state. Its content is reassigned on every recomposition so the display
    // lambda draws with the newest content.
    val displayScope = remember(state) { FWheelPickerDisplayScopeImpl(state) }
    displayScope.content = content
    // Padding above and below lets the first and last rows reach the centre.
    val edgePadding = (itemHeight * visibleItemsCount - itemHeight) / 2
    Box(
        modifier = modifier.height(itemHeight * visibleItemsCount),
        contentAlignment = Alignment.Center
    ) {
        // Drawn before the list, so the rows scroll over this one-row band in the box's centre.
        Box(Modifier.fillMaxWidth().height(itemHeight)) {
            focus()
        }
        // Snap fling stops scrolling on item boundaries, which, with the edge padding, leaves a
        // whole row inside the focus band.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state.lazyListState,
            contentPadding = PaddingValues(vertical = edgePadding),
            flingBehavior = rememberSnapFlingBehavior(state.lazyListState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items(count) { index ->
                Box(
                    modifier = Modifier.fillMaxWidth().height(itemHeight),
                    contentAlignment = Alignment.Center
                ) {
                    displayScope.display(index)
                }
            }
        }
    }
}

/**
 * Half-transparent gray shared by the vertical and horizontal focus markers.
 */
private val FocusDividerColor = Color.Gray.copy(alpha = 0.5f)

/**
 * Marks the centre row of a vertical wheel with a divider above and below it.
 */
@Composable
fun FWheelPickerFocusVertical() {
    Box(Modifier.fillMaxSize()) {
        Box(Modifier.align(Alignment.TopCenter).fillMaxWidth().height(1.dp).background(FocusDividerColor))
        Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(1.dp).background(FocusDividerColor))
    }
}

/**
 * Marks the centre column of a horizontal wheel with a divider on each side of it.
 */
@Composable
fun FWheelPickerFocusHorizontal() {
    Box(Modifier.fillMaxSize()) {
        Box(Modifier.align(Alignment.CenterStart).fillMaxHeight().width(1.dp).background(FocusDividerColor))
        Box(Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(1.dp).background(FocusDividerColor))
    }
}

/**
 * Draws the row's content, dimming every row but the one in the centre.
 */
@Composable
fun FWheelPickerDisplayScope.DefaultWheelPickerDisplay(index: Int) {
    // currentIndex reads the list's layout, so rows brighten and dim again as the wheel scrolls.
    Box(Modifier.alpha(if (index == state.currentIndex) 1f else 0.3f)) {
        Content(index)
    }
}
