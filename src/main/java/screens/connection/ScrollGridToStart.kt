package screens.connection

import ua.hospes.lazygrid.LazyGridState

/**
 * 把 grid scroll 回最頂端。
 *
 */
suspend fun scrollGridToStart(gridState: LazyGridState) {
    // Index 0 is the first grid item, so this jumps instantly to the top without animating.
    gridState.scrollToItem(0)
}
