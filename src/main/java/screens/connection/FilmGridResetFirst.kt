/*
 * Ends a drag selection by putting the anchor, last, min and max indices back to -1 and stopping
 * auto-scroll. A following drag start overwrites these values.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState

class FilmGridResetFirst(
    private val initialIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
    private val autoScrollSpeed: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        initialIndex.setInitialIndex(-1)
        lastIndexLocal.setLastIndexLocal(-1)
        autoScrollSpeed.setAutoScrollSpeed(0)
        minIndex.setMinIndex(-1)
        maxIndex.setMaxIndex(-1)
    }
}
