/*
 * Runs onBeforePage first, then jumps the list to item 0 without animation.
 */
package screens.top

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListToTop(
    onBeforePage: () -> Unit,
    listState: LazyListState,
) {
    onBeforePage()
    listState.scrollToItem(0)
}
