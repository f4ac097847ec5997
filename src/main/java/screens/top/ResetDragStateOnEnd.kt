/*
 * Clears the drag anchor and stops auto-scroll when a drag ends, so moves are ignored until the
 * next start.
 */
package screens.top

import androidx.compose.runtime.MutableState

import kotlin.jvm.internal.Ref

internal class ResetDragStateOnEnd(
    private val initialKey: Ref.ObjectRef<Int?>,
    private val autoScrollSpeed: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        initialKey.element = null
        autoScrollSpeed.value = 0f
    }
}
