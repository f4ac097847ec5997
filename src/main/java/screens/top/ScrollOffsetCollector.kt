/*
 * Writes each scroll offset the flow emits into the given MutableIntState, so Compose readers see
 * the latest offset.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollOffsetCollector(private val firstVisibleItemScrollOffset: MutableIntState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        firstVisibleItemScrollOffset.intValue = value
    }
}
