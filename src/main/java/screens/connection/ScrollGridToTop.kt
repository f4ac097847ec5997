package screens.connection

import ua.hospes.lazygrid.LazyGridState

/** Scrolls the film grid back to its first item. */
internal class ScrollGridToTop(private val gridState: LazyGridState) {
    suspend operator fun invoke() {
        // Index 0 is the first item; suspends until the scroll completes.
        gridState.scrollToItem(0)
    }
}
