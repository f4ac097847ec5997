/*
 * Returns the grid state's layout info at call time instead of caching it, so every invocation
 * reflects the current layout.
 */
package screens.top

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.foundation.lazy.grid.LazyGridState

internal class GridLayoutInfoProvider(private val gridState: LazyGridState) : () -> LazyGridLayoutInfo {
    override fun invoke() = gridState.layoutInfo
}
