/*
 * Writes each first-visible-item index the flow emits into the given MutableIntState, so Compose
 * readers see the latest value.
 */
package screens.top

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class FirstVisibleItemIndexCollector(private val firstVisibleItemIndex: MutableIntState) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        firstVisibleItemIndex.intValue = value
    }
}
