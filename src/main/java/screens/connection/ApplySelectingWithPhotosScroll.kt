/*
 * Scrolls a pinch-zoom grid back to its first item in a coroutine, then waits until the grid state
 * reports that position before calling the back handler.
 */
package screens.connection

import androidx.compose.runtime.snapshotFlow
import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Apply selecting with photos scroll: scrolls the grid to the top and, once it is there, calls [onBackClick].
 *
 */
private fun applySelectingWithPhotosScroll(
    shouldScroll: Boolean,
    coroutineScope: CoroutineScope,
    scope: PinchZoomGridScope,
    changeShouldScroll: () -> Unit,
    onBackClick: () -> Unit,
) {
    if (shouldScroll) {
        coroutineScope.launch {
            scope.gridState.scrollToItem(0, 0)
            changeShouldScroll()

            // snapshotFlow re-reads the grid state on each change, and first { it } suspends until
            // index and offset are both zero, so initScrolled is true here.
            snapshotFlow {
                (scope.gridState.firstVisibleItemIndex == 0) && (scope.gridState.firstVisibleItemScrollOffset == 0)
            }.first { it }.let { initScrolled ->
                if (initScrolled) {
                    changeShouldScroll()
                    onBackClick()
                }
            }
        }
        // This runs as soon as launch returns, so the mode is cleared before the scroll finishes.
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode = false
    }
}
