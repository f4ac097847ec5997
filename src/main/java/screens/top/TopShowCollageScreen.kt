package screens.top

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

// Draws a vertical scrollbar beside a lazy grid and tracks the grid's scroll position and item counts.
@Composable
fun CustomScrollbar(
    modifier: Modifier = Modifier,
    gridState: LazyGridState
) {
    // The mirrored layout info makes this composable recompose whenever the grid lays out again.
    var layoutInfo by remember { mutableStateOf(gridState.layoutInfo) }
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.layoutInfo }
            .collect { layoutInfo = it }
    }
    val totalItemsCount = layoutInfo.totalItemsCount
    val visibleItemCount = layoutInfo.visibleItemsInfo.size

    val scrollbarThumbHeight = remember { mutableFloatStateOf(0f) }
    // Thumb height is computed once, from the first layout with items, and is never updated
    // afterwards; while the grid reports zero items it stays 0. Example: 10 of 100 items visible
    // in an 800 px viewport gives an 80 px thumb.
    if (scrollbarThumbHeight.floatValue == 0f && totalItemsCount != 0) {
        scrollbarThumbHeight.floatValue = (visibleItemCount.toFloat() / totalItemsCount) * layoutInfo.viewportEndOffset
    }

    var firstVisibleItemIndex by remember { mutableIntStateOf(0) }
    var firstVisibleItemScrollOffset by remember { mutableIntStateOf(0) }

    LaunchedEffect(gridState) {
        snapshotFlow { gridState.firstVisibleItemIndex }
            .collect {
                firstVisibleItemIndex = it
            }
    }
    LaunchedEffect(gridState) {
        snapshotFlow { gridState.firstVisibleItemScrollOffset }
            .collect {
                firstVisibleItemScrollOffset = it
            }
    }

    // The range treats each item as one viewport tall, and the offset below uses the same unit, so
    // the two stay comparable.
    val scrollRange = (totalItemsCount - visibleItemCount).toFloat() * layoutInfo.viewportEndOffset

    // With every item visible the range is zero or negative, so the thumb is pinned at the top
    // instead of dividing by it.
    val targetThumbOffset = if (scrollRange > 0f) {
        (firstVisibleItemIndex.toFloat() * layoutInfo.viewportEndOffset + firstVisibleItemScrollOffset) / scrollRange
    } else {
        0f
    }

    // Clamping keeps the animated fraction within the track even when the estimate overshoots.
    val thumbOffset by animateFloatAsState(
        targetValue = targetThumbOffset.coerceIn(0f, 1f),
        label = ""
    )

    // This value is in pixels despite its name; it is converted to dp only when the thumb is
    // drawn.
    val thumbOffsetDp = (thumbOffset * (layoutInfo.viewportEndOffset - scrollbarThumbHeight.floatValue)).coerceIn(
        0f,
        layoutInfo.viewportEndOffset - scrollbarThumbHeight.floatValue)

    // The scrollbar is hidden until the viewport is taller than the thumb, which also covers the
    // unset zero-height thumb on an empty viewport.
    if (layoutInfo.viewportEndOffset > scrollbarThumbHeight.floatValue) {
        Box(
            modifier = modifier
                .fillMaxHeight()
                .width(4.dp)
                .background(Color.Gray.copy(alpha = 0.5f))
                .padding(horizontal = 0.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(with(LocalDensity.current) { scrollbarThumbHeight.floatValue.toDp() })
                    .offset(x = 0.dp, y = with(LocalDensity.current) { thumbOffsetDp.toDp() })
                    .background(Color.DarkGray)
            )
        }
    }
}
