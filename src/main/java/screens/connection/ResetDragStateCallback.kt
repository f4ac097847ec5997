/*
 * Sets the shared drag state back to idle when a drag is cancelled, doing the same as the drag-end
 * reset: the four index states become -1 and the auto-scroll speed becomes 0.
 */
package screens.connection

import androidx.compose.runtime.MutableIntState

internal class ResetDragStateCallback(
    private val initialIndex: MutableIntState,
    private val lastIndexLocal: MutableIntState,
    private val autoScrollSpeed: MutableIntState,
    private val minIndex: MutableIntState,
    private val maxIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        initialIndex.intValue = -1
        lastIndexLocal.intValue = -1
        autoScrollSpeed.intValue = 0
        minIndex.intValue = -1
        maxIndex.intValue = -1
    }
}
