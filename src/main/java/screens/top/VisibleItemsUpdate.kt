/*
 * Records which list items lie fully inside a viewport trimmed at both ends, storing the result in
 * visibleItems for the playback and video lookups to read.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.visibleItemsUpdate(
    listState: LazyListState,
    visibleItems: MutableState<List<LazyListItemInfo>>
) {
        // While a scroll is in progress nothing is written, so the earlier list is kept until
        // scrolling stops.
        if (!listState.isScrollInProgress) {
            val fullyVisibleItemsInfo = listState.layoutInfo.visibleItemsInfo.filter { item ->
                val itemStart = listState.layoutInfo.viewportStartOffset.dp + 85.dp
                val itemEnd = listState.layoutInfo.viewportEndOffset.dp - 170.dp
                val itemTotalSize = (item.offset + item.size).dp
                // With a viewport of 0 to 1000, an item must start at 85 or more and end at 830 or
                // less: offset 100 with size 700 is kept, but size 750 ends at 850 and is dropped.
                item.offset.dp >= itemStart && itemTotalSize <= itemEnd
            }
            setVisibleItems(visibleItems, fullyVisibleItemsInfo)
        }
}
