/*
 * Reads the grid state's current first visible item scroll offset each time it is invoked.
 */
package screens.top

import androidx.compose.foundation.lazy.grid.LazyGridState

internal class ScrollOffsetProvider(private val gridState: LazyGridState) : () -> Int {
    override fun invoke(): Int = gridState.firstVisibleItemScrollOffset
}
