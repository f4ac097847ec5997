/*
 * Moves the film grid to its first item, suspending until the scroll has been applied.
 */
package screens.connection

import ua.hospes.lazygrid.LazyGridState

suspend fun scrollFilmListToStart(state: LazyGridState) {
    state.scrollToItem(0)
}
