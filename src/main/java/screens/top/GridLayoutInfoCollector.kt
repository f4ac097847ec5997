/*
 * Stores each LazyGridLayoutInfo the flow emits into a MutableState, replacing the previous value,
 * so snapshot readers observe the newest grid layout.
 */
package screens.top

import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class GridLayoutInfoCollector(private val layoutInfo: MutableState<LazyGridLayoutInfo>) : FlowCollector<LazyGridLayoutInfo> {
    override suspend fun emit(value: LazyGridLayoutInfo) {
        layoutInfo.value = value
    }
}
