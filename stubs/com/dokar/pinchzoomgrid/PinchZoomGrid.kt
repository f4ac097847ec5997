// Stands in for com.dokar.pinchzoomgrid (dokar3/pinchzoomgrid), which is not served from Maven
// Central: a layout over Compose foundation's lazy grid that switches between the given column
// configurations with a two-finger pinch (spreading moves to the next entry of cellsList, pinching
// to the previous one). Items change size without the library's transition animation.
package com.dokar.pinchzoomgrid

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

@Stable
class PinchZoomGridState(
    val cellsList: List<GridCells>,
    initialCellsIndex: Int,
    val gridState: LazyGridState
) {
    var currentCellsIndex by mutableIntStateOf(initialCellsIndex)
        private set

    val currentCells: GridCells get() = cellsList[currentCellsIndex]

    internal fun zoomBy(scale: Float): Boolean {
        val next = when {
            scale > ZOOM_STEP && currentCellsIndex < cellsList.lastIndex -> currentCellsIndex + 1
            scale < 1f / ZOOM_STEP && currentCellsIndex > 0 -> currentCellsIndex - 1
            else -> return false
        }
        currentCellsIndex = next
        return true
    }

    private companion object {
        const val ZOOM_STEP = 1.3f
    }
}

@Composable
fun rememberPinchZoomGridState(
    cellsList: List<GridCells>,
    initialCellsIndex: Int = 0,
    gridState: LazyGridState = rememberLazyGridState()
): PinchZoomGridState = remember(cellsList, gridState) {
    PinchZoomGridState(cellsList, initialCellsIndex, gridState)
}

interface PinchZoomGridScope {
    val gridCells: GridCells
    val gridState: LazyGridState

    /** Marks a grid item that takes part in the pinch; [key] is the item's key in the grid. */
    fun Modifier.pinchItem(key: Any): Modifier
}

private class PinchZoomGridScopeImpl(private val state: PinchZoomGridState) : PinchZoomGridScope {
    override val gridCells: GridCells get() = state.currentCells
    override val gridState: LazyGridState get() = state.gridState
    /**
     * The modifier is returned unchanged, so marking an item has no effect. In the library, this
     * modifier is what ties an item to its transition between column layouts.
     */
    override fun Modifier.pinchItem(key: Any): Modifier = this
}

@Composable
fun PinchZoomGridLayout(
    state: PinchZoomGridState,
    modifier: Modifier = Modifier,
    content: @Composable PinchZoomGridScope.() -> Unit
) {
    val scope = remember(state) { PinchZoomGridScopeImpl(state) }
    Box(
        modifier = modifier.pointerInput(state) {
            awaitEachGesture {
                awaitFirstDown(requireUnconsumed = false)
                var scale = 1f
                do {
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    if (event.changes.count { it.pressed } >= 2) {
                        scale *= event.calculateZoom()
                        if (state.zoomBy(scale)) scale = 1f
                        event.changes.forEach { it.consume() }
                    }
                } while (event.changes.any { it.pressed })
            }
        }
    ) {
        scope.content()
    }
}
