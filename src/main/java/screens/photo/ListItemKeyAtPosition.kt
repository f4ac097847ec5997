/*
 * Finds which visible grid item lies under a touch point, for drag selection over photo grids. The
 * point is rounded to whole pixels and tested against each visible item's bounds. Only Int keys
 * count, so a grid keyed by anything else yields null.
 */
package screens.photo

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.round
import ua.hospes.lazygrid.LazyGridState

/**
 * The item's bounds relative to the grid's viewport, since offset is measured from the start of the
 * viewport.
 */
fun LazyGridItemInfo.toIntRect(): IntRect = IntRect(offset, size)

/**
 * Returns the key of the visible grid item under [position], or null when no visible item contains
 * the point or its key is not an Int.
 */
fun LazyGridState.listItemKeyAtPosition(position: Offset): Int? {
    // Rounding goes to the nearest pixel: (10.6, 3.2) becomes (11, 3). IntRect.contains takes the
    // left and top edges and leaves out the right and bottom ones.
    val point: IntOffset = position.round()
    // Visible items are searched in layout order, so the first match wins; an empty visible list
    // gives null.
    return layoutInfo.visibleItemsInfo.firstOrNull { itemInfo ->
        itemInfo.toIntRect().contains(point)
    }?.key as? Int
}

/**
 * Both functions take a LazyGridState and an Offset, so they would share one JVM signature; the
 * separate JVM name keeps them apart.
 */
@JvmName("listItemKeyAtPositionOf")
fun listItemKeyAtPosition(lazyState: LazyGridState, offset: Offset): Int? =
    lazyState.listItemKeyAtPosition(offset)
