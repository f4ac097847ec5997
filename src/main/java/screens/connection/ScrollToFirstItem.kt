/*
 * Suspends while the grid jumps back to its first item, index 0.
 */
package screens.connection

import ua.hospes.lazygrid.LazyGridState

class ScrollToFirstItem(
    private val gridState: LazyGridState
) {
    suspend operator fun invoke() {
        gridState.scrollToItem(index = 0)
    }
}
