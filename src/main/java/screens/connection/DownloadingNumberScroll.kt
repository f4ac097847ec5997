/*
 * Returns a callback that stores the downloading item index and animates the grid to it, offset by
 * 300 minus the viewport height; a 1200-pixel viewport gives -900.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ua.hospes.lazygrid.LazyGridState

internal fun downloadingNumberScroll(
    scope: CoroutineScope,
    downloadingNumber: MutableIntState,
    lazyGridState: LazyGridState
): (Int) -> Unit = { number ->
    downloadingNumber.intValue = number
    scope.launch {
        // The number is read again when the coroutine runs, so a newer stored number takes its
        // place.
        val number = downloadingNumber.intValue
        // Place the target item near the bottom of the visible area
        val scrollOffset = (-(lazyGridState.layoutInfo.viewportSize.height) + 300)
        lazyGridState.animateScrollToItem(number, scrollOffset)
    }
}
