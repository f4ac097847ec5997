/*
 * Runs onBeforePage first, then jumps the list instantly to item 0.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToTopFromMenu(
    onBeforePage: () -> Unit,
    listState: LazyListState,
) {
    onBeforePage()
    listState.scrollToItem(0)
}
