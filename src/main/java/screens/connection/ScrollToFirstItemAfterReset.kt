/*
 * Returns the grid to index 0 when invoked, whatever the current scroll position.
 */
package screens.connection

import ua.hospes.lazygrid.LazyGridState

class ScrollToFirstItemAfterReset(
    private val gridState: LazyGridState
) {
    suspend operator fun invoke() {
        // 常に一番上にスクロール
        gridState.scrollToItem(index = 0)
    }
}
